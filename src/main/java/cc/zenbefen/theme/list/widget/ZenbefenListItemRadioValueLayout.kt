/*
 * A list row that works as one choice in a radio group. It shows a title, an optional subtitle and
 * a value text with an optional end icon, and the value text is visible only while the row is
 * checked. The checked state lives only in the bound radio button. setChecked, toggle and
 * performClick read or flip that state and keep the value text's visibility in step with it. Only
 * toggle tells the registered listener about a change, so setChecked calls made in code stay
 * silent. init creates the binding and both stylers, so every other method needs init to have run
 * first.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import androidx.annotation.StringRes
import app.ui.binding9.RadioTextItemBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.utils.IconFontDrawable
import app.res3.ThemeAttrs

class ZenbefenListItemRadioValueLayout : ZenbefenListItemLayout,
    Checkable {

    private lateinit var binding: RadioTextItemBinding
    /**
     * Called only from toggle, with the radio button and its new state; null means no one is
     * notified.
     */
    private var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = RadioTextItemBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.titleText)
        subtitleHelper = SubtitleStyler(binding.subtitleText)
    }

    constructor(context: Context) : super(context, null, ThemeAttrs.defaultStyle)

    override fun isChecked(): Boolean = binding.radioButton.isChecked

    override fun setChecked(checked: Boolean) {
        binding.radioButton.isChecked = checked
        // INVISIBLE rather than GONE keeps the value text's space, so the row's layout does not
        // shift when the check changes.
        binding.textView.visibility = if (checked) View.VISIBLE else View.INVISIBLE
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    fun setEndIcon(endIconText: String?) {
        binding.textView.setEndIcon(endIconText)
    }

    fun setEndIcon(endIconRes: Int) {
        binding.textView.setEndIcon(endIconRes)
    }

    fun setEndIconColor(jcolorId: Int) {
        val colorId = ThemeColors.resolveThemeColor(this, jcolorId)
        binding.textView.setEndIconColorStateList(ColorStateList.valueOf(colorId))
        // Index 2 of compoundDrawablesRelative is the end drawable; if it is an icon-font
        // drawable, it is recoloured directly as well as through the color state list set above.
        val btnIcon = binding.textView.compoundDrawablesRelative[2]
        if (btnIcon is IconFontDrawable) {
            btnIcon.setColor(colorId)
        }
    }

    fun setTitle(@StringRes title: Int) {
        binding.titleText.setText(title)
    }

    fun setSubtitle(@StringRes subtitle: Int) {
        binding.subtitleText.setText(subtitle)
        // Unlike the CharSequence overload, this one always shows the subtitle.
        binding.subtitleText.visibility = View.VISIBLE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        ThemeAttrs.defaultStyle
    )

    fun setTitle(title: CharSequence?) {
        binding.titleText.text = title
    }

    fun setSubtitle(subtitle: CharSequence?) {
        binding.subtitleText.text = subtitle
        if (TextUtils.isEmpty(subtitle)) {
            binding.subtitleText.visibility = View.GONE
        } else {
            binding.subtitleText.visibility = View.VISIBLE
        }
    }

    fun setValue(value: CharSequence?) {
        binding.textView.text = value
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    override fun performClick(): Boolean {
        // Clicking an unchecked row checks it and consumes the click without running super;
        // clicking a checked row only falls through to super.performClick and is not toggled here.
        if (!isChecked()) {
            // force toggle when clicked
            toggle()
            return true
        }
        return super.performClick()
    }

    override fun toggle() {
        binding.radioButton.toggle()
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener!!.onCheckedChanged(binding.radioButton, isChecked())
        }
        binding.textView.visibility = if (isChecked()) View.VISIBLE else View.INVISIBLE
    }
}
