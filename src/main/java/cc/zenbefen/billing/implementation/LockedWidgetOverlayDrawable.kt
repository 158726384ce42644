/*
 * Draws a diagonal hatch of 1dp lines spaced 10dp apart in the given color as a translucent
 * overlay. onBoundsChange computes the line end points once for each size, and draw only replays
 * them inside a layer the size of the bounds.
 */
package cc.zenbefen.billing.implementation

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import cc.zenbefen.theme.material.dpToPx

internal class LockedWidgetOverlayDrawable(
    private val lineColor: Int
) : Drawable() {

    /**
     * Created on first use, whether that is draw or a call to setAlpha or setColorFilter.
     */
    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = lineColor
            strokeWidth = 1F.dpToPx()
            style = Paint.Style.STROKE
            alpha = Color.alpha(lineColor)
        }
    }
    private val step = 10F.dpToPx()

    private val lines: MutableList<Pair<Pair<Int, Int>, Pair<Int, Int>>> = mutableListOf()
    private val layer = RectF()

    override fun draw(canvas: Canvas) {
        // The paint is passed to saveLayer as well as drawLine, so its alpha and color filter
        // affect each line and again the whole layer when restoreToCount composites it.
        val saveLayer = canvas.saveLayer(layer, paint)
        for (line in lines) {
            canvas.drawLine(
                line.first.first.toFloat(),
                line.first.second.toFloat(),
                line.second.first.toFloat(),
                line.second.second.toFloat(),
                paint)
        }
        canvas.restoreToCount(saveLayer)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        lines.clear()
        val width = bounds.width()
        val height = bounds.height()
        var left = step / 2

        layer.set(bounds)

        // Diagonal hatch lines starting on the top edge
        val count = ((width.toFloat() - left) / step).toInt()
        for (i in 0..count) {
            lines.add(Pair(Pair(left.toInt(), 0F.toInt()),
                Pair((left+bounds.height()).toInt(), bounds.height())))
            left += step
        }

        // Diagonal hatch lines starting on the left edge
        var top = step / 2
        // These lines fill the lower-left triangle: with a height of 60px and a step of 30px, top
        // starts at 15, count2 is 1, and the lines run from y = 15 and y = 45 to x = 45 and x = 15
        // on the bottom edge.
        val count2 = ((height.toFloat() - top) / step).toInt()
        for (i in 0..count2) {
            lines.add(Pair(Pair(0F.toInt(), top.toInt()),
                Pair((height.toFloat() - top).toInt(), bounds.height())))
            top += step
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
