/*
 * Observer that forwards each change to a wrapped function; wrappers around the same function
 * instance compare and hash equal.
 */
package cc.zenbefen.organization.viewmodel

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T) = function(value)

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionObserver<*> && function == other.function
    }

    override fun hashCode(): Int = function.hashCode()
}
