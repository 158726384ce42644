/*
 * A drawable that draws a vertical spring: a zigzag stroke running from top to bottom between the
 * left and right edges of its bounds. onBoundsChange rebuilds one shared Path each time the bounds
 * change, and draw only strokes that path. The lazily created Paint and Path are reused across
 * bound changes. Alpha and color filter changes go to the paint and trigger a redraw.
 */
package cc.zenbefen.dashboard.views.spacer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import cc.zenbefen.theme.material.dpToPx
import cc.zenbefen.theme.material.dpToPxInt

internal class SpringDrawable(private val color: Int) : Drawable() {

    private val linePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            strokeWidth = SpringDrawable.strokeWidth
            color = this@SpringDrawable.color
            style = Paint.Style.STROKE
        }
    }

    private val linePath by lazy { Path() }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(linePath, linePaint)
    }

    // Builds a zigzag line between the left and right edges, centered vertically
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        val cHeight = bounds.height()
        // Tall bounds keep the larger top and bottom margin. Bounds at or below minHeight use the
        // smaller one, which leaves more room for the zigzag.
        val baseOffSet = if (cHeight > minHeight) baseOffset else baseOffsetMin
        val steps = STEPS

        val height = cHeight - baseOffSet * 2
        // These are integer divisions. For example, with a 100 px height and an 8 px margin, the
        // zigzag gets 84 px. Since 84 % 13 = 6, an extra 3 px goes on top, and each step is 84 /
        // 13 = 6 px.
        val additionalOffset = (height % steps) / 2f
        val stepHeight = height / steps

        val offsetStart = baseOffSet + additionalOffset
        // Insetting by half the stroke width keeps the stroke from being clipped at the left and
        // right edges.
        val xStart = strokeWidth / 2f
        val xEnd = bounds.width() - xStart

        linePath.reset()
        linePath.moveTo(xStart, 0f)
        linePath.lineTo(xStart, offsetStart)
        // Even steps end on the right edge and odd steps on the left. With 13 steps the last
        // segment ends on the right, where the final line drops to the bottom.
        for (i in 0 until steps) {
            if (i % 2 == 0) {
                linePath.lineTo(xEnd, offsetStart + stepHeight * (i + 1))
            } else {
                linePath.lineTo(xStart, offsetStart + stepHeight * (i + 1))
            }
        }
        linePath.lineTo(xEnd, cHeight.toFloat())
    }

    override fun setAlpha(alpha: Int) {
        linePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(filter: ColorFilter?) {
        linePaint.colorFilter = filter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    companion object {

        private const val STEPS = 13

        private val strokeWidth = dpToPx(1f)

        private val baseOffset = dpToPxInt(4)
        private val baseOffsetMin = dpToPxInt(1)
        private val minHeight = dpToPxInt(52)
    }
}
