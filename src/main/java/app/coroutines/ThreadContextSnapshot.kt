/*
 * Records each updated thread context element in order, together with the value its update
 * returned. restore hands every value back to its element in reverse order, so the last update is
 * undone first.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class ThreadContextSnapshot(
    @JvmField val context: CoroutineContext,
    size: Int
) {
    private var index = 0
    private val values: Array<Any?> = arrayOfNulls(size)
    private val elements: Array<ThreadContextElement<Any?>?> = arrayOfNulls(size)

    fun append(element: ThreadContextElement<*>, value: Any?) {
        values[index] = value
        @Suppress("UNCHECKED_CAST")
        elements[index] = element as ThreadContextElement<Any?>
        ++index
    }

    fun restore(context: CoroutineContext) {
        // Walks every slot, so append must have filled all size slots; an unfilled slot fails the
        // !! check.
        for (i in elements.indices.reversed()) {
            elements[i]!!.restoreThreadContext(context, values[i])
        }
    }
}
