package math

/**
 * Integer helpers of the tile grid.
 */
object MathUtils {

    /** The value held within 0..max, e.g. a column count or a span width that may not pass the grid's. */
    @JvmStatic
    fun clamp(value: Int, max: Int): Int {
        return value.coerceIn(0, maxOf(0, max))
    }
}
