/*
 * A binary min-heap, ordered by compareTo and kept in a growable array. Each node records its
 * index and owning heap so it can be removed in place. insert appends at the end and sifts up;
 * removal moves the last item into the freed slot, then sifts it up or down. peekSafe, pollSafe
 * and removeSafe lock on the heap object, while insert and removeAtImpl take no lock themselves.
 * The size lives in a volatile field accessed through an atomic updater.
 */
package app.coroutines

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class ThreadSafeHeap<T> where T : ThreadSafeHeapNode, T : Comparable<T> {
    private var items: Array<T?>? = null

    val size: Int
        get() = sizeUpdater[this]

    private fun setSize(size: Int) {
        sizeUpdater[this] = size
    }

    val isEmpty: Boolean get() = size == 0

    fun peek(): T? = items?.get(0)

    fun peekSafe(): T? = synchronized(this) { peek() }

    fun pollSafe(): T? = synchronized(this) {
        if (size > 0) removeAtImpl(0) else null
    }

    fun removeSafe(node: T): Boolean = synchronized(this) {
        if (node.heap == null) false else { removeAtImpl(node.index); true }
    }

    fun insert(node: T) {
        node.heap = this
        val array = grow()
        val i = size
        setSize(i + 1)
        array[i] = node
        node.index = i
        siftUpFrom(i)
    }

    fun removeAtImpl(index: Int): T {
        val array = this.items!!
        setSize(size - 1)
        // When the removed slot is not the last, the last item moves into it. For example,
        // removing index 4 from 6 items makes size 5, swaps items 4 and 5, then compares the moved
        // item at 4 with its parent at 1.
        if (index < size) {
            swap(index, size)
            val j = (index - 1) / 2
            if (index > 0 && array[index]!! < array[j]!!) {
                swap(index, j)
                siftUpFrom(j)
            } else {
                siftDownFrom(index)
            }
        }
        val result = array[size]!!
        result.heap = null
        result.index = -1
        array[size] = null
        return result
    }

    @Suppress("UNCHECKED_CAST")
    private fun grow(): Array<T?> {
        val array = items
        return when {
            // The first insert allocates 4 slots, and a full array doubles, for example from 4 to
            // 8 slots.
            array == null -> (arrayOfNulls<ThreadSafeHeapNode>(4) as Array<T?>).also { items = it }
            size >= array.size -> array.copyOf(2 * size).also { items = it }
            else -> array
        }
    }

    private fun siftUpFrom(i: Int) {
        var index = i
        while (index > 0) {
            val array = items!!
            val j = (index - 1) / 2
            if (array[j]!! <= array[index]!!) break
            swap(index, j)
            index = j
        }
    }

    private fun siftDownFrom(i: Int) {
        var index = i
        while (true) {
            val left = 2 * index + 1
            if (left >= size) break
            val right = left + 1
            val array = items!!
            val minChild = if (right < size && array[right]!! < array[left]!!) right else left
            if (array[index]!! <= array[minChild]!!) break
            swap(index, minChild)
            index = minChild
        }
    }

    private fun swap(i: Int, j: Int) {
        val array = items!!
        val ni = array[j]!!
        val nj = array[i]!!
        array[i] = ni
        array[j] = nj
        ni.index = i
        nj.index = j
    }

    companion object {
        private val sizeUpdater = AtomicIntegerFieldUpdater.newUpdater(ThreadSafeHeap::class.java, "_size")
    }

    @Volatile
    private var _size: Int = 0
}
