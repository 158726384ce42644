/*
 * Numeric edit text for the widget grid. Unlike the material text widgets, it does not force a
 * single line, and it reports wrap height. It tracks the font family named by the current text
 * appearance and updates it at inflation and after either setTextAppearance overload. It passes
 * the font scale provider, maximum text size and font size to a lazily built AutoSizeHelper, which
 * is told to cancel pending updates on detach.
 */
package cc.zenbefen.dashboard.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import app.grid.FontScale
import cc.zenbefen.dashboard.WidgetGridLayout.AutoSizeTextView
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.theme.material.ZenbefenNumberEditText
import textres.ChartAttrIds

class WidgetZenbefenNumberEditText : ZenbefenNumberEditText,
    AutoSizeTextView {

    private var fontFamilyId: Int = 0

    // Takes the font family from the style, falling back to the second font family attribute.
    private fun applyFontFamilyAttr(context: Context, theme: Int) {
        // The primary font family attribute wins. The fallback is read only when the primary is
        // absent, and 0 is stored when both are missing.
        val a = context.obtainStyledAttributes(theme, ChartAttrIds.textAppearance)
        fontFamilyId = a.getResourceId(ChartAttrIds.textAppearanceFontFamily, 0)
        if (fontFamilyId == 0) {
            fontFamilyId = a.getResourceId(ChartAttrIds.textAppearanceFontFamilyFallback, 0)
        }
        a.recycle()
    }

    override fun getFontFamilyId() = fontFamilyId

    private val fontSizeHelper by lazy { AutoSizeHelper(this) }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        super.initAttributes(context, attrs, defStyleAttr)
        val ap = context.obtainStyledAttributes(attrs, ChartAttrIds.textView)
        val editTextStyle = ap.getResourceId(ChartAttrIds.textViewTextAppearance, 0)
        ap.recycle()

        if (editTextStyle != 0) {
            applyFontFamilyAttr(context, editTextStyle)
        }
    }

    /**
     * WidgetZenbefenNumberInputLayout returns this same value as its own isWrapHeight.
     */
    override fun isWrapHeight(): Boolean = true

    fun getThemeFont(): String = ""

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        applyFontFamilyAttr(context, resId)
    }

    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        applyFontFamilyAttr(context, resId)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Touching the lazy helper here creates it if no sizing call has happened yet.
        fontSizeHelper.cancelPendingUpdate()
    }

    override fun setFontSizeFactorHelper(factorHelper: FontScale) {
        fontSizeHelper.setSizeProvider(factorHelper)
    }

    override fun setTextSizeMax(textSizeMax: Float) {
        fontSizeHelper.setMaxTextSize(textSizeMax)
    }

    override fun getFontTypeface(): Typeface? = typeface

    override fun getFontSizeFactorHelper(): FontScale? = fontSizeHelper.sizeProvider

    fun getFontSize(): FontSize = fontSizeHelper.fontSize

    fun setFontSize(fontSize: FontSize) {
        fontSizeHelper.fontSize = fontSize
    }

}
