/*
 * Holds text sizes in sp keyed by column count and reports the size for the current count, falling
 * back to 12 when none is stored. A new listener gets the current size at once. After that it
 * hears only when putSize changes the entry for count, not when count itself changes.
 */
package cc.zenbefen.dashboard.views.weltera

import android.util.SparseIntArray

class TextSizeStore {
    interface TextSizeListener {
        fun onSizeChanged(sizeSp: Int)
    }

    private var listeners: HashSet<TextSizeListener>? = null
    private val sizes = SparseIntArray()
    var count = 2
    private var defaultSize = 12

    private fun sizeFor(arr: SparseIntArray, overrideCount: Int): Int {
        val size = arr.get(overrideCount, -1)
        return if (size == -1) {
            defaultSize
        } else {
            size
        }
    }

    fun addListener(listener: TextSizeListener) {
        if (listeners == null) listeners = hashSetOf()
        listeners?.add(listener)
        listener.onSizeChanged(getSize())
    }

    fun getSize(): Int {
        return sizeFor(sizes, count)
    }

    fun removeListener(listener: TextSizeListener) {
        listeners?.remove(listener)
    }

    fun putSize(overrideCount: Int, sizeSp: Int) {
        // A missing key reads as 0 here, so storing 0 for a new count returns early and stores
        // nothing.
        if (sizes.get(overrideCount, 0) == sizeSp) {
            return
        }
        sizes.put(overrideCount, sizeSp)
        // Listeners are told only when overrideCount matches count.
        if (overrideCount == count) {
            listeners?.forEach {
                it.onSizeChanged(getSize())
            }
        }
    }
}
