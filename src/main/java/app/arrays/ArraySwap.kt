package app.arrays

/** Swaps the elements at positions i and j in place. */
fun <T> Array<T>.swap(i: Int, j: Int) {
    val t = this[i]
    this[i] = this[j]
    this[j] = t
}
