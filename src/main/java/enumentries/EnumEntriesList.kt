/*
 * Serves a list backed by an enum's entries array, using each element's ordinal as its index. This
 * makes contains and indexOf a single array lookup instead of a scan. An element counts as present
 * only if it sits at its own ordinal.
 */
package enumentries

import java.io.Serializable

internal class EnumEntriesList<E: Enum<E>>(private val entries: Array<E>) : EnumEntries<E>, AbstractList<E>(), Serializable {

    override val size: Int get() = entries.size
    /**
     * With a three-entry array, an element of ordinal 5 gets null from getOrNull, so the result is
     * false.
     */
    override fun contains(element: E): Boolean = element.ordinal.let { ordinal ->
        entries.getOrNull(ordinal) == element
    }
    override fun indexOf(element: E): Int = element.ordinal.let { ordinal ->
        when (entries.getOrNull(ordinal)) {
            element -> ordinal
            else -> -1
        }
    }
    // Entries are unique, so the last index is the first one.
    override fun lastIndexOf(element: E): Int = indexOf(element)
    /**
     * An index outside 0 until size throws instead of returning null. For example, index 5 on size
     * 3 fails with the message "Index: 5, Size: 3".
     */
    override fun get(index: Int): E = entries.getOrElse(index) {
        throw IndexOutOfBoundsException("Index: $index, Size: ${entries.size}")
    }
}
