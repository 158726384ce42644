package math

/**
 * Integer helpers of the tile grid, and the rounding of a value to a step (the slope control's
 * settings).
 */
object MathUtils {

    /** The value held within 0..max, e.g. a column count or a span width that may not pass the grid's. */
    @JvmStatic
    fun clamp(value: Int, max: Int): Int {
        return value.coerceIn(0, maxOf(0, max))
    }

    /** The value rounded to the nearest multiple of step, e.g. 7.4 to 7.0 with step 1. */
    @JvmStatic
    fun roundToStep(value: Float, step: Float): Float = Math.round(value / step) * step

    /** The value rounded to the nearest multiple of step, e.g. 7.6 to 8.0 with step 1. */
    @JvmStatic
    fun roundToStepDouble(value: Double, step: Double): Double = Math.round(value / step) * step
}
