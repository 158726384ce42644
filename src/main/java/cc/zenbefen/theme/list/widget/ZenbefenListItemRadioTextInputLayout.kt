/*
 * A radio list item with a title, an optional subtitle and one text input that is shown only while
 * the item is checked. The radio button holds the checked state; toggle and setChecked both change
 * it and then set the input's visibility. getTextInput hands out the input so callers can read or
 * configure it. The lateinit binding and stylers are set in init, so every member depends on init
 * having run.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import androidx.annotation.StringRes
import app.res3.ThemeAttrs
import app.ui.binding9.TextInputRadioBinding
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class ZenbefenListItemRadioTextInputLayout : ZenbefenListItemLayout,
    Checkable {
    private lateinit var binding: TextInputRadioBinding

    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler

    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null


    constructor(context: Context) : super(context, null, ThemeAttrs.listItemRadioStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        ThemeAttrs.listItemRadioStyle
    )

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = TextInputRadioBinding.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.titleText)
        subtitleHelper = SubtitleStyler(binding.subtitleText)

        binding.inputLayout.setHint("")
    }

    fun setTitle(@StringRes resId: Int) {
        binding.titleText.setText(resId)
    }

    fun setTitle(text: CharSequence?) {
        binding.titleText.text = text
    }

    fun setSubtitle(@StringRes resId: Int) {
        binding.subtitleText.setText(resId)
        binding.subtitleText.visibility = View.VISIBLE
    }

    /**
     * Null or empty text hides the subtitle with GONE so it takes no space; any other text shows
     * it.
     */
    fun setSubtitle(text: CharSequence?) {
        binding.subtitleText.text = text
        if (TextUtils.isEmpty(text)) {
            binding.subtitleText.visibility = View.GONE
        } else {
            binding.subtitleText.visibility = View.VISIBLE
        }
    }

    fun setTitleMode(modeId: Int) {
        titleHelper.setStyle(modeId)
    }

    fun setSubtitleMode(modeId: Int) {
        subtitleHelper.setStyle(modeId)
    }

    override fun toggle() {
        binding.radioButton.toggle()

        // Notifies the listener before the keyboard is hidden and before the input's visibility
        // changes.
        if (checkedChangeListener != null) {
            checkedChangeListener!!.onCheckedChanged(
                binding.radioButton,
                isChecked()
            )
        }

        // Unchecking hides the keyboard and focus first, while the input is still visible, and the
        // next line then sets the input to GONE.
        if (!isChecked()) {
            hideKeyboardAndFocus()
        }

        binding.inputLayout.visibility = if (isChecked()) View.VISIBLE else View.GONE
    }

    override fun isChecked(): Boolean {
        return binding.radioButton.isChecked()
    }

    /**
     * Visibility here follows the checked argument rather than the state read back from the radio,
     * and no listener is called.
     */
    override fun setChecked(checked: Boolean) {
        binding.radioButton.setChecked(checked)

        if (!checked) {
            hideKeyboardAndFocus()
        }
        binding.inputLayout.visibility = if (checked) View.VISIBLE else View.GONE
    }

    // A click only selects the item; an already selected item is not unselected
    override fun performClick(): Boolean {
        // A click on an unchecked item checks it through toggle and returns true; a checked item
        // falls through to super.performClick and stays checked.
        if (!isChecked) {
            toggle()
            return true
        }
        return super.performClick()
    }

    fun getTextInput(): ZenbefenTextInputLayout {
        return binding.inputLayout
    }

    fun setOnCheckedChangeListener(
        checkedChangeListener: CompoundButton.OnCheckedChangeListener?
    ) {
        this.checkedChangeListener = checkedChangeListener
    }
}
