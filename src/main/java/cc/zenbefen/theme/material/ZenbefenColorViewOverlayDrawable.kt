/*
 * Draws a thin one-colour outline made of a quarter circle joined to a horizontal line, sized from
 * the bounds it is given. onBoundsChange works out the arc rectangle and the line end points and
 * stores them in fields, and draw only replays them, so bounds must be set before anything
 * appears. Alpha goes straight to the single shared paint, and each tint call passes through the
 * base class before a colour filter is assigned.
 */
package cc.zenbefen.theme.material

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

internal class ZenbefenColorViewOverlayDrawable(@ColorInt color: Int) : Drawable() {
    private val paintArc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 1.dpToPxInt().toFloat()
        style = Paint.Style.STROKE
    }
    /**
     * Bounding square of the circle the arc is cut from; it stays empty until the first bounds
     * change, and draw treats a zero width as "not ready".
     */
    private val arcRect = RectF()
    private var padding = 3.dpToPxInt()
    private var centerX = 0f
    private var centerY = 0f
    private var lineX1 = 0f
    private var lineY = 0f
    private var lineX2 = 0f

    override fun draw(canvas: Canvas) {
        if (arcRect.width() == 0f) {
            return
        }
        // Sweeps 90 degrees clockwise from the circle's left point to its top point, which lies at
        // y = padding, the height the line is drawn at.
        canvas.drawArc(arcRect, 180f, 90f, false, paintArc)
        canvas.drawLine(lineX1, lineY, lineX2, lineY, paintArc)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val minSize = bounds.height()

        centerX = minSize / 2f
        centerY = minSize / 2f

        // Height drives both axes, so the circle sits in a square at the left edge. Example with
        // height 30 and a 6 px padding: centre 15, radius 9, arcRect spans 6..24 on both axes.
        val radius = centerX - padding
        arcRect.left = centerX - radius
        arcRect.right = centerX + radius
        arcRect.top = centerY - radius
        arcRect.bottom = centerY + radius

        lineY = padding.toFloat()
        // Starts one stroke width right of the arc's top point.
        lineX1 = centerX + paintArc.strokeWidth
        // Integer arithmetic truncates: height 30 and width 60 give 15 + 30*2/3 = 35, and width 61
        // also gives 15 + 62/3 = 35.
        lineX2 = centerX + (bounds.width() - minSize) * 2 / 3
    }

    override fun setAlpha(alpha: Int) {
        paintArc.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun setTint(tintColor: Int) {
        super.setTint(tintColor)
        colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
    }

    override fun setTintList(tint: ColorStateList?) {
        super.setTintList(tint)
        val color = tint?.getColorForState(IntArray(0), Color.TRANSPARENT) ?: Color.TRANSPARENT
        if (color != Color.TRANSPARENT) {
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
