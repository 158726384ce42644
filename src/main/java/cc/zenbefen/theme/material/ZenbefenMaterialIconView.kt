/*
 * Displays one icon inside a text view, either as a single glyph from the icon font or as a
 * drawable carried by an ImageSpan on a one-space string. Each setIcon overload that shows
 * something ends in setText, which passes through this class's setText override and then the
 * parent view's setText. Drawable icons are sized to the text size and tinted with the text colors
 * current when they are set, so size and color should be applied before the icon.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.StringRes
import androidx.core.widget.TextViewCompat
import cc.zenbefen.theme.utils.ThemeIcons
import app.res3.ThemeAttrs
import app.util2.StringUtils

open class ZenbefenMaterialIconView : ZenbefenMaterialTextView {
    /**
     * Runs from the superclass constructor after the base attributes are handled. It then makes
     * the view centered, unselectable, without long click and hidden from accessibility services.
     */
    protected override fun initAttributes(context: Context, attrs: AttributeSet?) {
        super.initAttributes(context, attrs)
        val typedValue =  TypedValue()
        context.theme.resolveAttribute(ThemeAttrs.iconTextAppearance, typedValue, true)
        val themeFontId: Int = typedValue.resourceId
        // A resourceId of 0 means the theme attribute did not resolve to a style, so the existing
        // text appearance stays.
        if (themeFontId != 0) {
            TextViewCompat.setTextAppearance(this, themeFontId)
        }
        setTextIsSelectable(false)
        isLongClickable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        gravity = Gravity.CENTER
    }

    fun setColor(color: Int) {
        setTextColor(ThemeColors.resolveThemeColor(this, color))
    }

    fun setIcon(@StringRes iconRes: Int) {
        val representation: String = resources.getString(iconRes)
        setText(toIconChar(representation))
    }

    /**
     * Turns a four-character String that begins with 'e' into its glyph, so setText("e900") shows
     * the single character U+E900. Other text, spans included, passes unchanged. A glyph from
     * toIconChar is not caught again because its length is 1, and a string that fails hex parsing
     * comes back from toIconChar as itself.
     */
    override fun setText(text: CharSequence?, type: BufferType) {
        if (text is String
            && text.length == 4
            && text.startsWith('e')
        ) {
            super.setText(toIconChar(text), type)
        } else {
            super.setText(text, type)
        }
    }

    fun setIcon(drawable: Drawable) {
        // Bounds are a square of textSize pixels, and the tint is the color list held at this
        // moment, so a later setColor does not retint the drawable.
        drawable.setBounds(0, 0, textSize.toInt(), textSize.toInt())
        drawable.setTintList(textColors)
        val ss = SpannableStringBuilder(" ")
        val imageSpan = ImageSpan(drawable)
        // The span covers the single space, so the drawable is drawn in place of that character.
        ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(ss)
    }

    /**
     * Null or empty input clears the text. Input that ThemeIcons.startsWithZenbefen accepts is
     * parsed into an IconSpec and shown as a drawable, and the text is cleared if no drawable is
     * found. Any other string is read as a hex code by toIconChar.
     */
    fun setIcon(codeHex: String?) {
        var spannable: CharSequence? = null
        if (codeHex != null && codeHex.isNotEmpty()) {
            if (ThemeIcons.startsWithZenbefen(codeHex)) {
                val icon: ThemeIcons.IconSpec = ThemeIcons.IconSpec.parse(codeHex)
                val drawable: Drawable? = ThemeIcons.getDrawable(context, icon)
                if (drawable != null) {
                    drawable.setBounds(0, 0, textSize.toInt(), textSize.toInt())
                    drawable.setTintList(textColors)
                    val builder = SpannableStringBuilder(" ")
                    spannable = builder
                    val imageSpan = ImageSpan(drawable)
                    builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                spannable = toIconChar(codeHex)
            }
        }
        setText(spannable)
    }

    fun setIcon(icon: ThemeIcons.IconSpec) {
        // Types 0 and 1 are shown as drawables, type 2 as a character code
        when (icon.type) {
            0, 1 -> {
                val drawable: Drawable? = ThemeIcons.getDrawable(context, icon)
                var ss: SpannableStringBuilder? = null
                if (drawable != null) {
                    drawable!!.setBounds(0, 0, textSize.toInt(), textSize.toInt())
                    drawable!!.setTintList(textColors)
                    ss = SpannableStringBuilder(" ")
                    val imageSpan = ImageSpan(drawable!!)
                    ss!!.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // A missing drawable still calls setText(null), which clears any previous icon.
                setText(ss)
            }

            2 -> setText(StringUtils.unescapeHexChar(icon.code))
        }
    }

    override fun getAutofillType(): Int {
        // Icons hold no autofillable value
        return AUTOFILL_TYPE_NONE
    }

    companion object {
        /**
         * Converts the icon unicode representation to a string containing the character.
         *
         * @param representation the icon representation, a hexadecimal string
         * @return the string containing the icon
         */
        fun toIconChar(representation: String): String {
            return try {
                // Parses base 16 and narrows the result to one Char, so "e900" becomes 0xE900. An
                // empty string also throws NumberFormatException and so comes back empty.
                representation.toLong(16).toInt().toChar().toString()
            } catch (e: NumberFormatException) {
                // If the representation is not a valid hexadecimal number,
                // parsing will fail and in this case, we will simply return
                // the original representation.
                representation
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)
}
