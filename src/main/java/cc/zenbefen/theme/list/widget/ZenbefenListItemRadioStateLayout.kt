/*
 * A radio list item with a title, an optional subtitle and a chip that shows a state label, each
 * text view styled through its own styler. The checked state lives only in the bound radio button,
 * and checking the item changes no other view. Listener notifications come only from toggle, which
 * performClick calls when an unchecked item is clicked.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import androidx.annotation.StringRes
import app.res3.ThemeAttrs
import app.ui.binding9.ChipRadioItemBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.list.ChipStyler

class ZenbefenListItemRadioStateLayout : ZenbefenListItemLayout, Checkable {
    private lateinit var binding: ChipRadioItemBinding
    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler
    private lateinit var stateHelper: ChipStyler

    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null


    constructor(context: Context) : super(context, null, ThemeAttrs.listItemRadioStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        ThemeAttrs.listItemRadioStyle
    )

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ChipRadioItemBinding.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.titleText)
        subtitleHelper = SubtitleStyler(binding.subtitleText)
        // The chip gets its own styler, driven by setStateMode, alongside the title and subtitle
        // stylers.
        stateHelper = ChipStyler(binding.chip)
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

    fun setSubtitle(text: CharSequence?) {
        binding.subtitleText.text = text
        binding.subtitleText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The resource overload always shows the chip, while the CharSequence overload hides it with
     * GONE for null or empty text, so setState(null) removes it from the layout.
     */
    fun setState(@StringRes resId: Int) {
        binding.chip.setText(resId)
        binding.chip.visibility = View.VISIBLE
    }

    fun setState(text: CharSequence?) {
        binding.chip.text = text
        binding.chip.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setTitleMode(modeId: Int) {
        titleHelper.setStyle(modeId)
    }

    fun setSubtitleMode(modeId: Int) {
        subtitleHelper.setStyle(modeId)
    }

    fun setStateMode(modeId: Int) {
        stateHelper.setStyle(modeId)
    }

    /**
     * Flips the radio, then reports the new value read back from it; nothing is called when no
     * listener is set.
     */
    override fun toggle() {
        binding.radioButton.toggle()

        if (checkedChangeListener != null) {
            checkedChangeListener!!.onCheckedChanged(
                binding.radioButton,
                isChecked()
            )
        }
    }

    override fun isChecked(): Boolean {
        return binding.radioButton.isChecked()
    }

    /**
     * Sets the radio without notifying the listener.
     */
    override fun setChecked(checked: Boolean) {
        binding.radioButton.setChecked(checked)
    }

    // A click only selects the item; an already selected item is not unselected
    override fun performClick(): Boolean {
        // An unchecked item becomes checked and consumes the click by returning true; only a
        // checked item reaches super.performClick.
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
