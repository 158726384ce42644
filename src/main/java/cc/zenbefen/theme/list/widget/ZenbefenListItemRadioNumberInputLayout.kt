/*
 * Shows a radio-style list row with a title, an optional subtitle and a number input that is shown
 * only while the row is checked. The checked state lives in binding.radioButton. Both setChecked
 * and toggle keep the input's visibility in step with it and call hideKeyboardAndFocus when the
 * row becomes unchecked, but only toggle notifies the stored listener. Callers reach and configure
 * the input through numberInput.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import android.widget.CompoundButton
import androidx.annotation.StringRes
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.hideKeyboardAndFocus
import app.ui.binding9.BarrierRadioNumberInputBinding
import app.res3.ThemeAttrs

class ZenbefenListItemRadioNumberInputLayout : ZenbefenListItemLayout, Checkable {
  private lateinit var titleHelper: TitleStyler
  private lateinit var subtitleHelper: SubtitleStyler
  private lateinit var binding: BarrierRadioNumberInputBinding
  private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

  constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
  constructor(context: Context, attrs: AttributeSet?) : super(
    context, attrs, ThemeAttrs.listItemStyle
  )

  override fun init(context: Context, attrs: AttributeSet?) {
    super.init(context, attrs)
    binding = BarrierRadioNumberInputBinding.inflate(LayoutInflater.from(context), this)
    titleHelper = TitleStyler(binding.titleText)
    subtitleHelper = SubtitleStyler(binding.secondaryText)
  }

  /**
   * Returns the input view itself, so changes made through it act on the view inside this row
   * whether it is shown or not.
   */
  val numberInput: ZenbefenNumberInputLayout
    get() = binding.numberInput

  override fun isChecked(): Boolean {
    return binding.radioButton.isChecked
  }

  /**
   * Change the checked state of the view
   *
   * @param checked The new checked state
   */
  override fun setChecked(checked: Boolean) {
    binding.radioButton.isChecked = checked
    if (!checked) {
      // hideKeyboardAndFocus runs only on unchecking, and before the input becomes GONE.
      hideKeyboardAndFocus()
    }
    // GONE removes the input from layout while the row is unchecked.
    binding.numberInput.visibility = if (checked) VISIBLE else GONE
  }

  // A click only checks the item; an already checked item is not unchecked.
  override fun performClick(): Boolean {
    // Clicking an unchecked row checks it and reveals the input; super.performClick, and with it
    // any row click listener, runs only for an already checked row.
    if (!isChecked) {
      toggle()
      return true
    }
    return super.performClick()
  }

  override fun toggle() {
    binding.radioButton.toggle()
    // The listener sees the new checked state but runs before the input's visibility changes, so
    // inside the listener the input still has its old visibility.
    checkedChangeListener?.onCheckedChanged(binding.radioButton, isChecked)

    if (!isChecked) {
      hideKeyboardAndFocus()
    }

    binding.numberInput.visibility = if (isChecked) VISIBLE else GONE
  }

  fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
    this.checkedChangeListener = listener
  }

  fun setTitle(@StringRes id: Int) {
    binding.titleText.setText(id)
  }

  fun setTitleMode(mode: Int) {
    titleHelper.setStyle(mode)
  }

  fun setTitle(title: CharSequence?) {
    binding.titleText.text = title
  }

  fun setSubtitle(@StringRes id: Int) {
    binding.secondaryText.setText(id)
    binding.secondaryText.visibility = VISIBLE
  }

  fun setSubtitleMode(mode: Int) {
    subtitleHelper.setStyle(mode)
  }

  fun setSubtitle(title: CharSequence?) {
    binding.secondaryText.text = title
    if (TextUtils.isEmpty(title)) {
      binding.secondaryText.visibility = GONE
    } else {
      binding.secondaryText.visibility = VISIBLE
    }
  }
}
