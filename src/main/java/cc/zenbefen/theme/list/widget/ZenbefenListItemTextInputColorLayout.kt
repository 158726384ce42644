/*
 * A list-item row that combines a label with an optional tinted start icon, a text input whose own
 * label is hidden, and a color circle button. init inflates the binding into this view, and every
 * setter then works through that binding. A tap on the button reports the index that
 * setCircleColor stored in the button's tag, so taps do nothing until setCircleColor has run.
 * labelIconColor is the tint style used by the icon setters, and changing it also recolors an icon
 * that is already shown.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.material.applyDefaultInsets
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.material.setStartIconTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import app.ui.binding9.ColorInputBinding
import app.res3.ThemeAttrs

class ZenbefenListItemTextInputColorLayout : ZenbefenListItemLayout {

    /**
     * Style code given to ThemeColors.resolveThemeColor and to the tinted icon setters; it starts
     * at 2.
     */
    private var labelIconColor: Int = 2

    fun setLabelIconColor(style: Int) {
        // If the style is unchanged, the color is not resolved again and the drawable is left
        // alone.
        if (labelIconColor == style) return
        // Only the start drawable (index 0) is recolored, and only when it is an IconFontDrawable;
        // icons set later pick up the new style through labelIconColor.
        labelIconColor = style
        (binding.label.compoundDrawablesRelative[0] as? IconFontDrawable)?.setColor(
            ThemeColors.resolveThemeColor(
                this,
                style
            )
        )
    }

    var onColorClickListener: ((Int) -> Unit)? = null

    private lateinit var binding: ColorInputBinding

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        // The two-argument inflate attaches the binding's views directly into this layout.
        binding = ColorInputBinding.inflate(LayoutInflater.from(context), this)
        // The row shows its own label TextView through setLabel, so the input's built-in label is
        // turned off.
        binding.inputLayout.setLabelVisibility(false)
        binding.colorButton.setOnClickListener { v -> onColorButtonClick(v) }
        binding.colorButton.applyDefaultInsets()
    }

    // The color button's tag holds the index passed to the listener
    private fun onColorButtonClick(view: View) {
        val colorIndex = view.tag
        // A null or non-Int tag, as before any setCircleColor call, makes the click a no-op.
        if (colorIndex is Int) {
            onColorClickListener?.invoke(colorIndex)
        }
    }

    /**
     * The resource overload always shows the label, whereas the CharSequence overload hides it
     * with GONE when given null or an empty value.
     */
    fun setLabel(textRes: Int) {
        binding.label.setText(textRes)
        binding.label.visibility = View.VISIBLE
    }

    fun setLabel(text: CharSequence?) {
        if (TextUtils.isEmpty(text)) {
            binding.label.visibility = View.GONE
        } else {
            binding.label.text = text
            binding.label.visibility = View.VISIBLE
        }
    }

    fun setLabelIcon(icon: String?) {
        binding.label.setStartIconByNameTinted(icon, labelIconColor)
    }

    fun setLabelIconResId(iconRes: Int) {
        binding.label.setStartIconTinted(iconRes, labelIconColor)
    }

    fun setCircleColor(colorIndex: Int, color: Int) {
        // For example, setCircleColor(3, c) paints c and makes a later tap call the listener with
        // 3.
        binding.colorButton.tag = colorIndex
        binding.colorButton.color = color
    }

    val textInput: ZenbefenTextInputLayout
        get() = binding.inputLayout

}
