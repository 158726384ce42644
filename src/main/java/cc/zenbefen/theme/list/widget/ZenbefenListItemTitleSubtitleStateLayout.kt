/*
 * Builds a list row with a title, a subtitle and a state chip, all inflated from ChipTextBinding,
 * and hands each part's styling to its own styler. init inflates the views into this layout and
 * wraps them in the stylers, so the setters and mode calls work only after init has run. The
 * CharSequence setters for title and subtitle also hide their view when the text is empty.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.ChipTextBinding
import cc.zenbefen.theme.list.ChipStyler
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemTitleSubtitleStateLayout : ZenbefenListItemLayout {

  private lateinit var binding: ChipTextBinding
  private lateinit var titleHelper: TitleStyler
  private lateinit var subtitleHelper: SubtitleStyler
  private lateinit var stateHelper: ChipStyler

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, ThemeAttrs.zenbefenListItemStyle)

  override fun init(context: Context, attributeSet: AttributeSet?) {
    super.init(context, attributeSet)
    // Passing this as the parent attaches the inflated views to the row, and the stylers below
    // wrap views from this binding, so it must be set first.
    binding = ChipTextBinding.inflate(LayoutInflater.from(context), this)
    // The title lives in secondText and the subtitle in firstText, the reverse of the views'
    // names.
    titleHelper = TitleStyler(binding.secondText)
    subtitleHelper = SubtitleStyler(binding.firstText)
    stateHelper = ChipStyler(binding.chip)
  }

  fun setTitle(textResId: Int) {
    binding.secondText.setText(textResId)
  }

  fun setTitle(text: CharSequence?) {
    binding.secondText.setText(text)
    // Null or empty text collapses the title with GONE so it takes no space. The resource-id
    // overload leaves visibility alone, so a title hidden here stays hidden after setTitle(resId).
    binding.secondText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
  }

  fun setSubtitle(textResId: Int) {
    binding.firstText.setText(textResId)
  }

  fun setSubtitle(text: CharSequence?) {
    binding.firstText.setText(text)
    binding.firstText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
  }

  fun setState(textResId: Int) {
    binding.chip.setText(textResId)
  }

  /**
   * Unlike the title and subtitle, the chip stays visible when its text is null or empty.
   */
  fun setState(text: CharSequence?) {
    binding.chip.text = text
  }

  fun setTitleMode(mode: Int) {
    titleHelper.setStyle(mode)
  }

  fun setSubtitleMode(mode: Int) {
    subtitleHelper.setStyle(mode)
  }

  fun setStateMode(mode: Int) {
    stateHelper.setStyle(mode)
  }
}
