/*
 * Splits a colour ramp into solid colour steps along a 200° arc and paints them into a bitmap, as
 * the stepped counterpart to SweepGradientPaint behind the same ArcBitmapRenderer interface. The
 * constructor resolves the theme colours and works out each step's start and sweep angle once, so
 * renderBitmap only replays them. configurePaint clears any shader, so the paint carries no
 * gradient. When the ramp has fewer than two colours, or a value count that differs from its
 * colour count, no segments exist and renderBitmap yields null.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.graphics.createBitmap
import cc.zenbefen.model.core.widget.displays.ColorRamp

class ArcRingPaint(colorRamp: ColorRamp, isDarkTheme: Boolean) : ArcBitmapRenderer {

    val colors: IntArray
    /**
     * Null whenever the ramp can't be split into steps; only renderBitmap reads it.
     */
    private val segments: Array<StepAngle>?

    init {
        colors =
            colorRamp
                .themeColors
                .map { it.getColor(isDarkTheme) }
                .toIntArray()
        // A ramp without values falls back to [0f]. A size of one never matches two or more
        // colours, so such a ramp ends up with null segments.
        val values = valuesFor(colorRamp)
        // One arc segment per color, starting at 170° and ending at 370°
        segments =
            if (colors.size < 2 || colors.size != values.size) {
                null
            } else {
                val list = ArrayList<StepAngle>(colors.size)
                var cursor = 170f
                // Value v ends at v*200+170 degrees, so 0.5 gives 270°. STEP_END: colour i runs up
                // to values[i], so [0.25, 0.5, 1] gives 170–220, 220–270, 270–370.
                if (colorRamp.mode == ColorRamp.RampMode.STEP_END) {
                    for (i in 0 until colors.size - 1) {
                        val end = values[i] * 200f + 170f
                        list.add(
                            StepAngle(cursor, end - cursor, colors[i])
                        )
                        cursor = end
                    }
                    list.add(
                        StepAngle(cursor, 370f - cursor, colors[colors.size - 1])
                    )
                } else {
                    // Colour i-1 runs up to values[i], and values[0] is never read. [0.25, 0.5, 1]
                    // gives 170–270, 270–370, 370–370.
                    for (i in 1 until colors.size) {
                        val end = values[i] * 200f + 170f
                        list.add(
                            StepAngle(cursor, end - cursor, colors[i - 1])
                        )
                        cursor = end
                    }
                    list.add(
                        StepAngle(cursor, 370f - cursor, colors[colors.size - 1])
                    )
                }
                list.toTypedArray()
            }
    }

    override fun configurePaint(paint: Paint, centerX: Float, centerY: Float) {
        paint.shader = null
    }

    override fun renderBitmap(
        width: Int,
        height: Int,
        outerLeft: Float,
        outerTop: Float,
        outerRight: Float,
        outerBottom: Float,
        strokeWidth: Float
    ): Bitmap? {
        val segs = segments
        // Both null and empty segments produce no bitmap at all rather than a blank one.
        if (segs.isNullOrEmpty()) return null
        val fillPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
            }
        val outerOval =
            RectF(outerLeft, outerTop, outerRight, outerBottom).apply {
                // Negative insets grow the oval by half the stroke on every side, so a 10px stroke
                // widens it by 5px each way and the wedges reach the outer edge of the stroke.
                inset(-(strokeWidth / 2f), -(strokeWidth / 2f))
            }
        return createBitmap(width, height).also { bmp ->
            val c = Canvas(bmp)
            segs.forEach { seg ->
                fillPaint.color = seg.color
                // With useCenter set to true, each segment is a filled pie wedge from the centre.
                // Segments are painted in list order, so a later one covers any overlap with an
                // earlier one.
                c.drawArc(outerOval, seg.angle, seg.sweep, true, fillPaint)
            }
        }
    }

    companion object {
        /**
         * copyOf lets the angle maths work on its own array rather than on the ramp's.
         */
        private fun valuesFor(ramp: ColorRamp): FloatArray =
            ramp.values?.copyOf() ?: floatArrayOf(0f)
    }
}
