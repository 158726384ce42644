/*
 * A list-item row with a caption, which can carry a tinted start icon, and two text inputs exposed
 * as textInput1 and textInput2. init inflates the binding, and the caption and icon setters act on
 * binding.caption. labelIconColor holds the tint style that icon setters use and that is pushed
 * onto an icon already shown when it changes.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.material.setStartIconTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import app.ui.binding9.TextInputPairBinding
import app.res3.ThemeAttrs

class ZenbefenListItemTextInputTwoStatesLayout : ZenbefenListItemLayout {

    /**
     * Style code resolved through ThemeColors.resolveThemeColor; it starts at 2.
     */
    private var labelIconColor = 2

    fun setLabelIconColor(style: Int) {
        // Equal values return early, so the theme color is not resolved again for nothing.
        if (labelIconColor == style) return
        labelIconColor = style
        // Index 0 of the relative drawables is the start slot, which is left in LTR and right in
        // RTL.
        val drawable = binding.caption.compoundDrawablesRelative[0]
        // Drawables other than IconFontDrawable are not recolored here.
        if (drawable is IconFontDrawable) {
            drawable.setColor(ThemeColors.resolveThemeColor(this, style))
        }
    }

    private lateinit var binding: TextInputPairBinding

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = TextInputPairBinding.inflate(LayoutInflater.from(context), this)
    }

    val textInput1: ZenbefenTextInputLayout
        get() = binding.firstInput

    val textInput2: ZenbefenTextInputLayout
        get() = binding.secondInput

    fun setLabel(textRes: Int) {
        binding.caption.setText(textRes)
        binding.caption.visibility = View.VISIBLE
    }

    /**
     * Null or "" hides the caption with GONE so it takes no space; the Int overload always shows
     * it.
     */
    fun setLabel(text: CharSequence?) {
        if (TextUtils.isEmpty(text)) {
            binding.caption.visibility = View.GONE
        } else {
            binding.caption.text = text
            binding.caption.visibility = View.VISIBLE
        }
    }

    /**
     * The icon takes the current labelIconColor, and a later setLabelIconColor call recolors it in
     * place.
     */
    fun setLabelIcon(icon: String?) {
        binding.caption.setStartIconByNameTinted(icon, labelIconColor)
    }

    fun setLabelIconResId(iconRes: Int) {
        binding.caption.setStartIconTinted(iconRes, labelIconColor)
    }

}
