/*
 * Builds a sweep gradient that spreads a colour ramp along the same 200° arc as ArcRingPaint, and
 * delivers it through the paint's shader instead of a bitmap. Colours and positions each get one
 * extra stop at both ends, so the two arrays only match when the ramp has as many values as
 * colours. Any mismatch leaves the paint as a solid first colour with no shader.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.SweepGradient
import cc.zenbefen.model.core.widget.displays.ColorRamp
import org.apache.commons.lang3.ArrayUtils

class SweepGradientPaint(colorRamp: ColorRamp, isDarkTheme: Boolean) : ArcBitmapRenderer {

    val colors: IntArray
    private val positions: FloatArray

    init {
        colors = colorsFor(colorRamp, isDarkTheme)
        positions = positionsFor(colorRamp)
    }

    override fun configurePaint(paint: Paint, centerX: Float, centerY: Float) {
        // With no colours, the paint is left untouched.
        if (colors.isEmpty()) return
        paint.color = colors[0]
        paint.shader =
            if (colors.size < 2 || colors.size != positions.size) {
                null
            } else {
                // A 160° rotation puts gradient position p at 160 + p*360 degrees, so ramp value v
                // lands at 160 + v*200.
                SweepGradient(centerX, centerY, colors, positions).also {
                    // SweepGradient starts at 3 o'clock; rotate it towards
                    // the start of the arc.
                    it.setLocalMatrix(Matrix().apply { setRotate(160f, centerX, centerY) })
                }
            }
    }

    /**
     * Never yields a bitmap; this renderer's only output is the shader set in configurePaint.
     */
    override fun renderBitmap(
        width: Int,
        height: Int,
        outerLeft: Float,
        outerTop: Float,
        outerRight: Float,
        outerBottom: Float,
        strokeWidth: Float
    ): Bitmap? = null

    companion object {
        private fun colorsFor(ramp: ColorRamp, isDarkTheme: Boolean): IntArray {
            val themeColors = ramp.themeColors
            return when {
                themeColors.size == 1 -> intArrayOf(themeColors[0].getColor(isDarkTheme))
                else -> {
                    // Two extra slots pad the gradient: the first is taken from the first ramp
                    // colour and the last repeats the final one, so the array has two more stops
                    // than the ramp.
                    val arr = IntArray(themeColors.size + 2)
                    arr[0] = themeColors[0].getColor(true)
                    arr[themeColors.size + 1] = themeColors[themeColors.size - 1].getColor(isDarkTheme)
                    themeColors.forEachIndexed { i, color ->
                        arr[i + 1] = color.getColor(isDarkTheme)
                    }
                    arr
                }
            }
        }

        private fun positionsFor(ramp: ColorRamp): FloatArray {
            val values = ramp.values
            return when {
                // One value or none gives a single position, which never matches a padded colour
                // array, so no shader is made.
                values == null || values.size == 1 -> floatArrayOf(0f)
                else -> {
                    // Scale the positions onto the 200° arc
                    val scaled = FloatArray(values.size)
                    values.forEachIndexed { i, value ->
                        scaled[i] = value * 200f / 360f
                    }
                    // Values [0.25, 0.5, 1] give [0, 0.139, 0.278, 0.556, 1]; the added 0 and 1
                    // stops line up with the padded colours.
                    ArrayUtils.add(ArrayUtils.insert(0, scaled, 0f), 1f)
                }
            }
        }
    }
}
