/*
 * A list-item row that pairs a text input with a subtitle TextView, binding.text, whose styling
 * goes through SubtitleStyler. init inflates the binding and then builds the styler around the
 * subtitle. The setSubtitle overloads write the text and switch visibility, and setSubtitleMode
 * hands the mode to the styler.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import cc.zenbefen.theme.list.SubtitleStyler
import app.ui.binding9.TextInputTextBinding
import app.res3.ThemeAttrs

class ZenbefenListItemTextInputWithSubtitleLayout : ZenbefenListItemLayout {

    private lateinit var binding: TextInputTextBinding
    private lateinit var subtitleHelper: SubtitleStyler

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = TextInputTextBinding.inflate(LayoutInflater.from(context), this)
        // The styler wraps binding.text, so it must be created after inflation.
        subtitleHelper = SubtitleStyler(binding.text)
    }

    val textInput: ZenbefenTextInputLayout
        get() = binding.inputLayout

    /**
     * The resource overload always makes the subtitle VISIBLE.
     */
    fun setSubtitle(textRes: Int) {
        binding.text.setText(textRes)
        binding.text.visibility = View.VISIBLE
    }

    fun setSubtitle(text: CharSequence?) {
        // The text is assigned even when it is empty, so old text is cleared before the view is
        // hidden.
        binding.text.text = text
        // Null or "" gives GONE, so the row collapses to just the input.
        binding.text.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

}
