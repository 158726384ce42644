/*
 * A radio list item that shows a title, an optional subtitle and a pair of number inputs, with the
 * inputs visible only while the item is checked. The checked state lives only in the bound radio
 * button: isChecked reads it, and both toggle and setChecked change it and then sync the
 * visibility of both inputs. The binding and the two stylers are lateinit and set only in init, so
 * any member used before init runs throws. Clicks go through performClick to toggle, which is the
 * only path that notifies the registered listener.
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
import app.ui.binding9.NumberInputRadioBinding
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class ZenbefenListItemRadioNumberMinMaxInputLayout : ZenbefenListItemLayout,
    Checkable {
    private lateinit var binding: NumberInputRadioBinding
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
        binding = NumberInputRadioBinding.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.titleText)
        subtitleHelper = SubtitleStyler(binding.subtitleText)

    }

    /**
     * Exposes the binding's second input as the upper bound; minNumberInput maps to the first
     * input.
     */
    val maxNumberInput: ZenbefenNumberInputLayout
        get() = binding.secondInput

    val minNumberInput: ZenbefenNumberInputLayout
        get() = binding.firstInput

    fun setTitle(@StringRes resId: Int) {
        binding.titleText.setText(resId)
    }

    fun setTitle(text: CharSequence?) {
        binding.titleText.text = text
    }

    /**
     * Unlike the CharSequence overload, this always shows the subtitle and never checks what the
     * resource holds.
     */
    fun setSubtitle(@StringRes resId: Int) {
        binding.subtitleText.setText(resId)
        binding.subtitleText.visibility = View.VISIBLE
    }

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

        // The listener is told before the inputs' visibility changes, so it sees the new checked
        // state while the inputs still have their old visibility.
        if (checkedChangeListener != null) {
            checkedChangeListener!!.onCheckedChanged(
                binding.radioButton,
                isChecked()
            )
        }

        if (isChecked()) {
            binding.firstInput.visibility = View.VISIBLE
            binding.secondInput.visibility = View.VISIBLE
        } else {
            // Runs while the inputs are still visible, before both are set to GONE.
            hideKeyboardAndFocus()

            binding.firstInput.visibility = View.GONE
            binding.secondInput.visibility = View.GONE
        }
    }

    override fun isChecked(): Boolean {
        return binding.radioButton.isChecked()
    }

    /**
     * Does not notify checkedChangeListener, because only toggle does that, so changes made in
     * code stay silent.
     */
    override fun setChecked(checked: Boolean) {
        binding.radioButton.setChecked(checked)

        if (isChecked()) {
            binding.firstInput.visibility = View.VISIBLE
            binding.secondInput.visibility = View.VISIBLE
        } else {
            hideKeyboardAndFocus()

            binding.firstInput.visibility = View.GONE
            binding.secondInput.visibility = View.GONE
        }
    }

    // A click only selects the item; an already selected item is not unselected
    override fun performClick(): Boolean {
        // When the item is unchecked, the click toggles it to checked and returns true without
        // calling super.performClick, so a click listener from the base class only fires for
        // clicks on an already checked item.
        if (!isChecked) {
            toggle()
            return true
        }
        return super.performClick()
    }

    fun setOnCheckedChangeListener(
        checkedChangeListener: CompoundButton.OnCheckedChangeListener?
    ) {
        this.checkedChangeListener = checkedChangeListener
    }
}
