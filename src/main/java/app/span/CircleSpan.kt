/*
 * Replaces a text range with a filled, outlined circle whose diameter equals the paint's text
 * size. The circle is centred vertically between the line's top and bottom.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class CircleSpan(
    fillColor: Int,
    strokeColor: Int,
) : ReplacementSpan() {
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        fillPaint.color = fillColor
        fillPaint.style = Paint.Style.FILL

        strokePaint.color = strokeColor
        strokePaint.style = Paint.Style.STROKE
    }

    /**
     * Reports the diameter as the width and leaves fm unchanged.
     */
    override fun getSize(paint: Paint, text: CharSequence,start: Int,end: Int,fm: Paint.FontMetricsInt?): Int {
        return paint.textSize.toInt()
    }

    override fun draw( canvas: Canvas,  text: CharSequence, start: Int,  end: Int,  x: Float,  top: Int,  y: Int, bottom: Int, paint: Paint) {
        val radius = paint.textSize / 2f

        // For example, textSize 30 gives radius 15, stroke max(2, 1.5) = 2 and outline radius 14,
        // so the stroke's outer edge meets the fill edge at 15.
        val strokeWidth = 2f.coerceAtLeast(radius / 10)
        strokePaint.strokeWidth = strokeWidth

        val cx = x + radius
        val cy = (top + bottom) / 2f

        canvas.drawCircle(cx, cy, radius, fillPaint)
        canvas.drawCircle(cx, cy, radius - strokeWidth/2, strokePaint)

    }
}
