package app.coroutines

internal class ThreadContextSnapshot(
    @JvmField val context: mg.g_2,
    size: Int
) {
    private var index = 0
    private val values: Array<Any?> = arrayOfNulls(size)
    private val elements: Array<Fg.N0_2<Any?>?> = arrayOfNulls(size)

    fun append(element: Fg.N0_2<*>, value: Any?) {
        values[index] = value
        @Suppress("UNCHECKED_CAST")
        elements[index] = element as Fg.N0_2<Any?>
        ++index
    }

    fun restore(context: mg.g_2) {
        // Restores in reverse order of append, so the element updated last is undone first.
        for (i in elements.indices.reversed()) {
            elements[i]!!.S(context, values[i])
        }
    }
}
