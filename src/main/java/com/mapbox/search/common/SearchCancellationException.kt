/*
 * Runtime exception with a required message. Equality and hash code depend only on that message
 * and the exact class, so a subclass instance never equals one of these.
 */
package com.mapbox.search.common

public class SearchCancellationException(override val message: String) : RuntimeException(message) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != SearchCancellationException::class.java) return false

        other as SearchCancellationException

        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "SearchCancellationException(message='$message')"
    }
}
