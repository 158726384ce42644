/*
 * Draws one piece of text centred in the drawable's bounds, using a single anti-aliased fill paint
 * built from the given size and colour. Setting the text triggers a redraw. Alpha and colour
 * filter changes go straight to that same paint.
 */
package cc.zenbefen.widget.block.phone

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class TextDrawable(private val size: Float, private val color: Int) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = color
        it.textSize = size
        it.textAlign = Paint.Align.CENTER
        it.style = Paint.Style.FILL
    }

    var text: CharSequence? = null
        set(value) {
            field = value
            // Ask the host view to redraw so the new text shows.
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        // Null text draws nothing.
        val text = text ?: return

        // Ascent is negative and descent positive, so this puts the glyphs' middle on centerY. For
        // example, ascent -20 and descent 5 give a baseline 7.5 px below centre.
        canvas.drawText(
            text, 0, text.length,
            bounds.centerX().toFloat(),
            bounds.centerY() - (paint.descent() + paint.ascent()) / 2, paint
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // Anti-aliased edges and a settable alpha can leave pixels partly transparent.
        return PixelFormat.TRANSLUCENT
    }

}
