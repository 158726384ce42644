/*
 * Single-line material text view that reports its font family and sizing to the widget grid
 * through AutoSizeTextView. The font family id comes from the text appearance style. It is read at
 * inflation from the textAppearance attribute and again after every setTextAppearance call. Sizing
 * calls go to an AutoSizeHelper that is created on first access, and its pending update is
 * cancelled when the view leaves the window.
 */
package cc.zenbefen.dashboard.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import app.grid.FontScale
import cc.zenbefen.dashboard.WidgetGridLayout.AutoSizeTextView
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import textres.ChartAttrIds

open class WidgetZenbefenMaterialTextView : ZenbefenMaterialTextView,
    AutoSizeTextView {

    private var fontFamilyId: Int = 0

    // Takes the font family from the style, falling back to the second font family attribute.
    private fun applyFontFamilyAttr(context: Context, theme: Int) {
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

    override fun setTextAppearance(context: Context, resId: Int) {
        // The superclass applies the style first, and the font family is then read from the same
        // resource, so getFontFamilyId matches the appearance just applied.
        super.setTextAppearance(context, resId)
        applyFontFamilyAttr(context, resId)
    }

    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        applyFontFamilyAttr(context, resId)
    }

    override fun isWrapHeight(): Boolean = false

    fun getThemeFont(): String = ""

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fontSizeHelper.cancelPendingUpdate()
    }

    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        super.initAttributes(context, attrs)
        // This runs after super.initAttributes, so it replaces whatever line limit the superclass
        // set from XML.
        maxLines = 1

        val ap = context.obtainStyledAttributes(attrs, ChartAttrIds.textView)
        val editTextStyle = ap.getResourceId(ChartAttrIds.textViewTextAppearance, 0)
        ap.recycle()

        // A view without a textAppearance attribute keeps its current fontFamilyId, which starts
        // at 0.
        if (editTextStyle != 0) {
            applyFontFamilyAttr(context, editTextStyle)
        }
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
