/*
 * Checked text view that passes every setText call through MultiLineTextHelper and applies a line
 * height taken from styles unless a theme flag turns that off. At construction, initAttributes
 * sets break and hyphenation options, then reads a line height from the style named in the XML
 * attributes, unless the XML already sets one. setTextAppearance reapplies the line height from
 * each new appearance. Long clicks on devices matched by DeviceUtils.isSamsungOldDevice swallow a
 * NullPointerException.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.core.widget.TextViewCompat
import app.util2.DeviceUtils
import app.resources2.AttrIds
import app.resources2.StyleAttrs

open class MultiLineCheckedTextView : AppCompatCheckedTextView, MultiLineTextHelper.MultiLineTextCallback {

    private var multiLineHelper: MultiLineTextHelper? = null

    /**
     * The helper is created on first use, so a setText call that arrives while the superclass
     * constructor runs still finds one.
     */
    private val multiLineTextHelper: MultiLineTextHelper
        get() {
            if (multiLineHelper == null) {
                multiLineHelper = MultiLineTextHelper(this)
            }
            return multiLineHelper!!
        }

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    /**
     * Order matters: the flag check returns before any style is read, and a line height set
     * directly in XML wins over the one in the referenced style. For example, with no XML line
     * height and a style id found, the style's value is applied; if no style is named, the lookup
     * gives -1 and nothing changes.
     */
    protected open fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
        }

        if (!isFeatureEnabled(context)) {
            return
        }

        val theme = context.theme
        if (hasLineHeightAttrs(context, theme, attrs)) {
            return
        }

        val styleRes = getStyleResId(theme, attrs)
        if (styleRes == -1) {
            return
        }

        applyLineStyle(theme, styleRes)
    }

    /**
     * Callback target for the helper. It goes straight to the superclass so the rewritten text
     * does not re-enter setText and loop.
     */
    override fun setTextInner(text: CharSequence?, type: TextView.BufferType) {
        super.setText(text, type)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        multiLineTextHelper.setTextSafely(text, type)
    }

    /**
     * Unlike initAttributes, this path does not check for an XML line height, so each appearance
     * that defines one replaces the current line height.
     */
    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)

        if (!isFeatureEnabled(context)) {
            return
        }

        val theme = context.theme
        applyLineStyle(theme, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)

        if (!isFeatureEnabled(context)) {
            return
        }

        val theme = context.theme
        applyLineStyle(theme, resId)
    }

    /**
     * Routes through TextViewCompat, which also covers API levels where TextView has no
     * setLineHeight.
     */
    override fun setLineHeight(lineHeight: Int) {
        TextViewCompat.setLineHeight(this, lineHeight)
    }

    private fun applyLineStyle(theme: Resources.Theme, styleRes: Int) {
        val lineArray = theme.obtainStyledAttributes(styleRes, StyleAttrs.lineHeightStyleable)
        val lineHeight = resolveFirstDimension(
            context,
            lineArray,
            StyleAttrs.lineHeightAttr,
            StyleAttrs.lineHeightFallbackAttr
        )
        lineArray.recycle()

        // A negative result means neither attribute gave a size, so the current line height is
        // kept.
        if (lineHeight < 0) {
            return
        }

        setLineHeight(lineHeight)
    }

    // On affected devices the framework's long-click handling may throw; treat it as handled.
    override fun performLongClick(): Boolean {
        return if (DeviceUtils.isSamsungOldDevice()) {
            try {
                super.performLongClick()
            } catch (e: NullPointerException) {
                true
            }
        } else {
            super.performLongClick()
        }
    }

    /**
     * Same guard for the variant that is given a touch position.
     */
    override fun performLongClick(x: Float, y: Float): Boolean {
        return if (DeviceUtils.isSamsungOldDevice()) {
            try {
                super.performLongClick(x, y)
            } catch (e: NullPointerException) {
                true
            }
        } else {
            super.performLongClick(x, y)
        }
    }

    companion object {
        private fun isFeatureEnabled(context: Context): Boolean {
            return isAttrNotFalse(context, AttrIds.lineHeightEnabled)
        }

        /**
         * Reads only the XML attributes and the theme, with no default style; -1 means no style is
         * named.
         */
        private fun getStyleResId(theme: Resources.Theme, attrs: AttributeSet?): Int {
            val styleArray = theme.obtainStyledAttributes(
                attrs, StyleAttrs.lineStyleAttrs, 0, 0
            )
            val styleRes = styleArray.getResourceId(StyleAttrs.lineStyleResIdAttr, -1)
            styleArray.recycle()
            return styleRes
        }

        // Tries the attributes in order until one yields a non-negative dimension.
        private fun resolveFirstDimension(
            context: Context,
            array: TypedArray,
            vararg attrs: Int
        ): Int {
            // For example, if the first attribute is absent it yields -1 and the second is tried.
            // A second value of 20 returns 20, and if both miss, the result is -1.
            var index = 0
            var value = -1
            while (index < attrs.size && value < 0) {
                value = getDimensionOrReference(context, array, attrs[index], -1)
                index++
            }
            return value
        }

        // True unless the attribute resolves to a boolean false.
        private fun isAttrNotFalse(context: Context, attrRes: Int): Boolean {
            // An attribute that cannot be resolved counts as enabled, so the feature stays on
            // unless a theme sets it to false.
            val value = resolveTypedValue(context, attrRes) ?: return true

            if (value.type == TypedValue.TYPE_INT_BOOLEAN && value.data == 0) {
                return false
            }
            return true
        }

        private fun hasLineHeightAttrs(
            context: Context,
            theme: Resources.Theme,
            attrs: AttributeSet?
        ): Boolean {
            val lineArray = theme.obtainStyledAttributes(
                attrs, StyleAttrs.lineStyleAttrs, 0, 0
            )
            val lineHeight = resolveFirstDimension(
                context,
                lineArray,
                StyleAttrs.lineMultiAttrA,
                StyleAttrs.lineMultiAttrB
            )
            lineArray.recycle()

            // Any value other than -1 from either attribute counts as set, so the style is not
            // consulted.
            return lineHeight != -1
        }

        /**
         * A ?attr reference is looked up in the context theme before its pixel size is read. Any
         * other value is read from the array directly, and getDimensionPixelSize rounds it to
         * whole pixels.
         */
        fun getDimensionOrReference(context: Context,attributes: TypedArray,
            index: Int,
            defaultValue: Int
        ): Int {
            val value = TypedValue()
            if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
                val array = context.theme.obtainStyledAttributes(intArrayOf(value.data))
                val resolved = array.getDimensionPixelSize(0, defaultValue)
                array.recycle()
                return resolved
            }
            return attributes.getDimensionPixelSize(index, defaultValue)
        }

        /**
         * resolveRefs is true, so references are followed to their final value. The result is null
         * when the theme lacks the attribute.
         */
        fun resolveTypedValue(context: Context, attrRes: Int): TypedValue? {
            val value = TypedValue()
            return if (!context.theme.resolveAttribute(attrRes, value, true)) {
                null
            } else {
                value
            }
        }
    }
}
