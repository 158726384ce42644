package cc.zenbefen.theme.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.annotation.ColorInt

/**
 * An icon-font glyph with a small badge dot at its top-end corner, which marks news behind the
 * icon (a navigation icon or a button with something unread).
 */
class BadgedIconFontDrawable private constructor(builder: Builder) : IconFontDrawable(builder) {

    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = builder.badgeColor }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val bounds = bounds
        // The dot is a quarter of the icon wide and sits inside the bounds at the top-end corner.
        val radius = minOf(bounds.width(), bounds.height()) / 8f
        val cx = if (layoutDirection == android.util.LayoutDirection.RTL) bounds.left + radius else bounds.right - radius
        canvas.drawCircle(cx, bounds.top + radius, radius, badgePaint)
    }

    class Builder(context: Context) : IconFontDrawable.Builder(context) {
        @ColorInt
        internal var badgeColor: Int = Color.RED

        fun badgeColor(@ColorInt color: Int): Builder = apply { badgeColor = color }

        override fun build(): IconFontDrawable {
            val drawable = BadgedIconFontDrawable(this)
            if (sizePx > 0) {
                drawable.setBounds(0, 0, sizePx, sizePx)
            }
            return drawable
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context, glyph: String): IconFontDrawable.Builder = Builder(context).icon(glyph)

        @JvmStatic
        fun newBuilder(context: Context, glyphRes: Int, @ColorInt color: Int): IconFontDrawable.Builder =
            Builder(context).icon(glyphRes).color(color)
    }
}
