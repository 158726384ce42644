package cc.zenbefen.theme.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.annotation.ColorInt
import cc.zenbefen.theme.material.ThemeTypefaces
import kotlin.math.min

/**
 * Draws one glyph of the icon font, centred in its bounds. The glyph fills the bounds less the
 * padding on each side, and takes its colour from a colour list that follows the drawable's state.
 * The intrinsic size is the size given to the builder; a drawable without one (autoSize) reports
 * -1 and takes the size of whatever it is drawn into.
 */
open class IconFontDrawable protected constructor(builder: Builder) : Drawable() {

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()
    private var glyph: String = builder.glyph
    private var colors: ColorStateList = builder.colors
    private var sizePx: Int = builder.sizePx
    private var paddingPx: Int = builder.paddingPx
    private var alphaValue: Int = 255

    init {
        paint.typeface = builder.typeface
        paint.textAlign = Paint.Align.CENTER
        paint.color = colors.getColorForState(state, colors.defaultColor)
    }

    val text: String
        get() = glyph

    fun setText(text: String) {
        glyph = text
        invalidateSelf()
    }

    @ColorInt
    fun getColor(): Int = paint.color

    fun setColor(@ColorInt color: Int) {
        setColor(ColorStateList.valueOf(color))
    }

    fun setColor(colors: ColorStateList) {
        this.colors = colors
        applyColor(colors.getColorForState(state, colors.defaultColor))
        invalidateSelf()
    }

    /** Sets the intrinsic width and height, in pixels. */
    fun setIntrinsicSize(sizePx: Int) {
        this.sizePx = sizePx
        invalidateSelf()
    }

    fun setPadding(paddingPx: Int) {
        this.paddingPx = paddingPx
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val side = min(bounds.width(), bounds.height()) - 2 * paddingPx
        if (side <= 0 || glyph.isEmpty()) {
            return
        }
        paint.textSize = side.toFloat()
        paint.getTextBounds(glyph, 0, glyph.length, textBounds)
        // Centre the glyph's own box, not the font's line box, on the bounds.
        val y = bounds.exactCenterY() - textBounds.exactCenterY()
        canvas.drawText(glyph, bounds.exactCenterX(), y, paint)
    }

    override fun isStateful(): Boolean = colors.isStateful

    override fun onStateChange(state: IntArray): Boolean {
        val color = colors.getColorForState(state, colors.defaultColor)
        return applyColor(color)
    }

    private fun applyColor(@ColorInt color: Int): Boolean {
        val old = paint.color
        paint.color = color
        paint.alpha = android.graphics.Color.alpha(color) * alphaValue / 255
        return paint.color != old
    }

    override fun getIntrinsicWidth(): Int = sizePx

    override fun getIntrinsicHeight(): Int = sizePx

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
        applyColor(colors.getColorForState(state, colors.defaultColor))
        invalidateSelf()
    }

    override fun getAlpha(): Int = alphaValue

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Collects the glyph, typeface, colour and sizes. Sizes given as Float are in dp, as Int in
     * pixels.
     */
    open class Builder(val context: Context) {
        internal var glyph: String = ""
        internal var typeface: Typeface? = ThemeTypefaces.getCachedTypeface(context)
        internal var colors: ColorStateList = ColorStateList.valueOf(android.graphics.Color.BLACK)
        internal var sizePx: Int = -1
        internal var paddingPx: Int = 0

        private fun dp(value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

        /** The glyph as text: one character of the icon font. */
        fun icon(glyph: String): Builder = apply { this.glyph = glyph }

        fun icon(glyph: Char): Builder = icon(glyph.toString())

        /** The glyph named by a string resource whose value is the icon-font character. */
        fun icon(glyphRes: Int): Builder = icon(context.getString(glyphRes))

        fun glyph(glyph: String): Builder = icon(glyph)

        fun text(glyph: String): Builder = icon(glyph)

        fun typeface(typeface: Typeface?): Builder = apply { this.typeface = typeface }

        /** The icon font; the builder starts with it, this restores it after typeface(). */
        fun iconFont(): Builder = typeface(ThemeTypefaces.getCachedTypeface(context))

        fun color(@ColorInt color: Int): Builder = apply { colors = ColorStateList.valueOf(color) }

        fun color(colors: ColorStateList?): Builder = apply { colors?.let { this.colors = it } }

        fun colors(colors: ColorStateList?): Builder = color(colors)

        fun setColorStateList(colors: ColorStateList?): Builder = color(colors)

        fun tint(@ColorInt color: Int): Builder = color(color)

        fun tint(colors: ColorStateList?): Builder = color(colors)

        /** Size in dp. */
        fun size(sizeDp: Float): Builder = apply { sizePx = dp(sizeDp) }

        /** Size in pixels. */
        fun size(sizePx: Int): Builder = apply { this.sizePx = sizePx }

        fun setSize(sizeDp: Float): Builder = size(sizeDp)

        fun sizeDp(sizeDp: Int): Builder = size(sizeDp.toFloat())

        fun sizePx(sizePx: Int): Builder = size(sizePx)

        fun setIntrinsicSizeInPixels(sizePx: Int): Builder = size(sizePx)

        /** No intrinsic size: the glyph fills whatever bounds it gets. */
        fun autoSize(): Builder = apply { sizePx = -1 }

        /** Padding on each side, in dp. */
        fun padding(paddingDp: Float): Builder = apply { paddingPx = dp(paddingDp) }

        fun setPadding(paddingDp: Float): Builder = padding(paddingDp)

        /** The icon font in black at 24dp. */
        fun withDefaults(): Builder = iconFont().color(android.graphics.Color.BLACK).size(24f)

        /** An icon for an action bar: 24dp. */
        fun actionBarIcon(): Builder = size(24f)

        open fun build(): IconFontDrawable {
            val drawable = IconFontDrawable(this)
            if (sizePx > 0) {
                drawable.setBounds(0, 0, sizePx, sizePx)
            }
            return drawable
        }
    }

    companion object {
        @JvmStatic
        fun builder(context: Context): Builder = Builder(context)

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)

        @JvmStatic
        fun newIconBuilder(context: Context, typeface: Typeface?, glyph: String): Builder =
            Builder(context).typeface(typeface).icon(glyph)

        @JvmStatic
        fun newIconBuilder(context: Context, typeface: Typeface?, glyphRes: Int): Builder =
            Builder(context).typeface(typeface).icon(glyphRes)

        @JvmStatic
        fun newIconBuilder(context: Context, typeface: Typeface?, glyph: String, @ColorInt color: Int): Builder =
            newIconBuilder(context, typeface, glyph).color(color)

        @JvmStatic
        fun newIconBuilder(context: Context, typeface: Typeface?, glyphRes: Int, @ColorInt color: Int): Builder =
            newIconBuilder(context, typeface, glyphRes).color(color)

        @JvmStatic
        fun newIconBuilder(context: Context, typeface: Typeface?, glyph: String, colors: ColorStateList?): Builder =
            newIconBuilder(context, typeface, glyph).color(colors)

        @JvmStatic
        fun newIconBuilder(context: Context, typeface: Typeface?, glyphRes: Int, colors: ColorStateList?): Builder =
            newIconBuilder(context, typeface, glyphRes).color(colors)
    }
}
