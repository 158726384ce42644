/*
 * Builds a ring of evenly spaced HSV hues and maps an angle, or a fraction of a turn, to a color
 * by blending neighbouring ring entries channel by channel; hueRadians and hueFraction go back
 * from a color to its hue. The ring is built lazily, once, from the constructor values.
 */
package ui.colorwheel

import android.graphics.Color
import kotlin.math.PI
import kotlin.math.roundToInt

class ColorWheel(
    val segments: Int = 12,
    val saturation: Float = 1f,
    val brightness: Float = 1f
) {
    val colors by lazy { computeRing(segments, saturation, brightness) }
    /**
     * Reused by every hueRadians call, so overlapping calls overwrite each other's values.
     */
    private val hsvBuffer = FloatArray(3)

    fun hueRadians(color: Int): Float {
        Color.colorToHSV(color, hsvBuffer)
        // Hue comes back in degrees and is turned into radians, the same unit colorAt takes.
        return Math.toRadians(hsvBuffer[0].toDouble()).toFloat()
    }

    fun colorAt(position: Float): Int {
        return sampleColor(position, colors, segments)
    }

    fun colorAtFraction(fraction: Float): Int {
        return colorAt(fraction * 2f * PI.toFloat())
    }

    fun hueFraction(color: Int): Float {
        return hueRadians(color) / (2f * PI.toFloat())
    }

    companion object {
        private fun computeRing(segments: Int, saturation: Float, brightness: Float): IntArray {
            // 12 segments give 30° steps. The segment count must be positive.
            val stepDegrees = 360f / segments
            // The ring has segments + 1 entries. The start color sits at both ends so the last
            // segment blends back into the first.
            val ring = IntArray(segments + 1)
            val hsv = FloatArray(3)
            val startColor = toHsvColor(360f, saturation, brightness, hsv)
            ring[0] = startColor
            ring[segments] = startColor
            var segment = 1
            var degrees = stepDegrees
            while (segment < segments) {
                ring[segment] = toHsvColor(degrees, saturation, brightness, hsv)
                degrees += stepDegrees
                segment++
            }
            return ring
        }

        private fun sampleColor(position: Float, colors: IntArray, segments: Int): Int {
            // For example, with 12 segments a position of 0.3 turn scales to 3.6. That gives index
            // 3 and blends 60% of the way from colors[3] to colors[4].
            var fraction = (position / (2f * PI)).toFloat()
            // Only one turn is added, so -π/2 becomes 0.75, while anything below -2π stays
            // negative and returns colors[0].
            if (fraction < 0f) fraction += 1f
            if (fraction <= 0f) return colors[0]
            if (fraction >= 1f) return colors[segments]
            val scaled = fraction * segments
            val index = scaled.toInt()
            val blend = scaled - index
            val start = colors[index]
            val end = colors[index + 1]
            val a = interpolateChannel(Color.alpha(start), Color.alpha(end), blend)
            val r = interpolateChannel(Color.red(start), Color.red(end), blend)
            val g = interpolateChannel(Color.green(start), Color.green(end), blend)
            val b = interpolateChannel(Color.blue(start), Color.blue(end), blend)
            return Color.argb(a, r, g, b)
        }

        private fun interpolateChannel(from: Int, to: Int, t: Float): Int {
            // For example, from 0 to 255 at t = 0.6 gives 0 + round(153.0) = 153.
            return from + (t * (to - from)).roundToInt()
        }

        private fun toHsvColor(
            hue: Float,
            saturation: Float,
            value: Float,
            hsv: FloatArray
        ): Int {
            hsv[0] = hue
            hsv[1] = saturation
            hsv[2] = value
            return Color.HSVToColor(hsv)
        }
    }
}
