/*
 * Shows a radio-style list row with a title, an optional subtitle and a color circle that is
 * visible only while the row is checked. The checked state lives in binding.radioButton.
 * setChecked sets it without notifying anyone, while toggle, reached through performClick or a tap
 * on the circle, flips it, notifies the stored listener and updates the circle. The title and
 * subtitle views get TitleStyler and SubtitleStyler helpers for setTitleMode and setSubtitleMode.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import android.widget.CompoundButton
import androidx.annotation.StringRes
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import app.ui.binding9.RadioButtonColorCircleBinding
import app.res3.ThemeAttrs

class ZenbefenListItemRadioColorLayout : ZenbefenListItemLayout, Checkable {
  private lateinit var titleHelper: TitleStyler
  private lateinit var subtitleHelper: SubtitleStyler
  private lateinit var binding: RadioButtonColorCircleBinding
  private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

  constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
  constructor(context: Context, attrs: AttributeSet?) : super(
    context, attrs, ThemeAttrs.listItemStyle
  )

  override fun init(context: Context, attrs: AttributeSet?) {
    super.init(context, attrs)

    binding = RadioButtonColorCircleBinding.inflate(LayoutInflater.from(context), this)

    titleHelper = TitleStyler(binding.titleText)
    subtitleHelper = SubtitleStyler(binding.secondaryText)

    binding.colorCircleButton.initialize()
    // Taps on the circle go through the row's performClick, so they follow the same check-only
    // rule.
    binding.colorCircleButton.setOnClickListener { _ -> performClick() }
  }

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
    // INVISIBLE rather than GONE keeps the circle's space while the row is unchecked; no listener
    // is called here.
    binding.colorCircleButton.visibility = if (checked) VISIBLE else INVISIBLE
  }

  // A click only checks the item; an already checked item is not unchecked.
  override fun performClick(): Boolean {
    // The checking click returns without calling super.performClick, so a click listener on the
    // row runs only for clicks on an already checked row.
    if (!isChecked) {
      toggle()
      return true
    }
    return super.performClick()
  }

  override fun toggle() {
    binding.radioButton.toggle()
    // The listener runs after the flip and before the circle's visibility is updated.
    checkedChangeListener?.onCheckedChanged(binding.radioButton, isChecked)
    binding.colorCircleButton.visibility = if (isChecked) VISIBLE else INVISIBLE
  }

  fun setColor(color: Int) {
    binding.colorCircleButton.color = color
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
    // The text is stored even when it is empty; null or empty text only hides the view.
    binding.secondaryText.text = title
    if (TextUtils.isEmpty(title)) {
      binding.secondaryText.visibility = GONE
    } else {
      binding.secondaryText.visibility = VISIBLE
    }
  }
}
