/*
 * Draws one line of text centred in its bounds, with a size and colour fixed at construction.
 * Setting text redraws it, and alpha and colour filter go straight to the single paint.
 */
package cc.zenbefen.theme.input.phone

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

internal class TextDrawable(private val size: Float, private val color: Int) : Drawable() {

    var text: CharSequence? = null
        set(value) {
            field = value
            invalidateSelf()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setColor(this@TextDrawable.color)
        setTextSize(size)
        setTextAlign(Paint.Align.CENTER)
        setStyle(Paint.Style.FILL)
    }

    override fun draw(canvas: Canvas) {
        val text = this.text
        if (text != null) {
            // The baseline is shifted so the ascent-to-descent box is centred. With ascent -20 and
            // descent 5, the baseline sits 7.5 px below centerY.
            canvas.drawText(
                text, 0, text.length, bounds.centerX().toFloat(),
                bounds.centerY() - (paint.descent() + paint.ascent()) / 2, paint
            )
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
