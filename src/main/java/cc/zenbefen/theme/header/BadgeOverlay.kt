/*
 * Draws a filled circle of a fixed colour, 4 dp in radius, with its edge inset 4 dp from the top
 * and right of its bounds. onBoundsChange places the centre and draw uses it, so before any bounds
 * are set the circle sits at (-1, -1). Alpha and colour filter calls are ignored.
 */
package cc.zenbefen.theme.header

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

import cc.zenbefen.theme.material.dpToPx

internal class BadgeOverlay(
    @param:ColorInt val color: Int
) : Drawable() {
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = this@BadgeOverlay.color
    }

    private val badgeRadius = 4f.dpToPx()
    private val badgeOffset = 4f.dpToPx()
    private var badgeX = -1f
    private var badgeY = -1f

    override fun draw(canvas: Canvas) {
        canvas.drawCircle(badgeX, badgeY, badgeRadius, paint)
    }

    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Suppress("DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        badgeX = (bounds.right - badgeRadius - badgeOffset)
        badgeY = (bounds.top + badgeRadius + badgeOffset)
    }
}
