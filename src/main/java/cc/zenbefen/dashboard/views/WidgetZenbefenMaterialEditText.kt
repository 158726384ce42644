/*
 * Single-line material edit text for the widget grid. It records the font family named by its text
 * appearance and hands font scaling, maximum text size and font size to an AutoSizeHelper that is
 * built lazily. The font family id is read again each time an appearance is applied: from the XML
 * textAppearance attribute in initAttributes, and after either setTextAppearance overload. So the
 * last appearance applied decides the value.
 */
package cc.zenbefen.dashboard.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import app.grid.FontScale
import cc.zenbefen.dashboard.WidgetGridLayout.AutoSizeTextView
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.theme.material.ZenbefenMaterialEditText
import textres.ChartAttrIds

open class WidgetZenbefenMaterialEditText : ZenbefenMaterialEditText,
    AutoSizeTextView {

    /**
     * Resource id of the resolved font family; 0 means neither font family attribute was present
     * in the last appearance that was read.
     */
    private var fontFamilyId: Int = 0

    private val fontSizeHelper by lazy { AutoSizeHelper(this) }

    // Takes the font family from the style, falling back to the second font family attribute.
    private fun applyFontFamilyAttr(context: Context, theme: Int) {
        // Each call overwrites fontFamilyId, so an appearance with neither attribute resets it to
        // 0. The typed array is recycled only after both reads are done.
        val a = context.obtainStyledAttributes(theme, ChartAttrIds.textAppearance)
        fontFamilyId = a.getResourceId(ChartAttrIds.textAppearanceFontFamily, 0)
        if (fontFamilyId == 0) {
            fontFamilyId = a.getResourceId(ChartAttrIds.textAppearanceFontFamilyFallback, 0)
        }
        a.recycle()
    }

    override fun getFontFamilyId() = fontFamilyId

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun isWrapHeight(): Boolean = false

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
        // Reading the lazy property here creates the helper if no sizing call has used it before
        // the view detaches.
        fontSizeHelper.cancelPendingUpdate()
    }

    override fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        super.initAttributes(context, attrs, defStyleAttr)
        // Set after the superclass has read its attributes, so any maxLines from XML is replaced
        // by a single line.
        maxLines = 1

        val ap = context.obtainStyledAttributes(attrs, ChartAttrIds.textView)
        val editTextStyle = ap.getResourceId(ChartAttrIds.textViewTextAppearance, 0)
        ap.recycle()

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
