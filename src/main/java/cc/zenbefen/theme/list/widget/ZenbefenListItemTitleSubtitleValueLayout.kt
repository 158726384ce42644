package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.ThreeTextBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler

/**
 * Row with a title, a subtitle and a value. The title is secondText, the subtitle firstText, the
 * value thirdText.
 */
class ZenbefenListItemTitleSubtitleValueLayout : ZenbefenListItemLayout {

  private lateinit var binding: ThreeTextBinding
  private lateinit var titleHelper: TitleStyler
  private lateinit var subtitleHelper: SubtitleStyler

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attributeSet: AttributeSet?) : super(
    context,
    attributeSet,
    ThemeAttrs.zenbefenListItemStyle
  )

  override fun init(context: Context, attributeSet: AttributeSet?) {
    super.init(context, attributeSet)
    binding = ThreeTextBinding.inflate(LayoutInflater.from(context), this)
    titleHelper = TitleStyler(binding.secondText)
    subtitleHelper = SubtitleStyler(binding.firstText)
  }

  /**
   * Only sets the text. A title hidden by an earlier empty text stays GONE.
   */
  fun setTitle(textResId: Int) {
    binding.secondText.setText(textResId)
  }

  fun setTitle(text: CharSequence?) {
    binding.secondText.setText(text)
    binding.secondText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
  }

  fun setSubtitle(textResId: Int) {
    binding.firstText.setText(textResId)
  }

  /**
   * Null or empty text hides the subtitle. Any other text shows it again.
   */
  fun setSubtitle(text: CharSequence?) {
    binding.firstText.setText(text)
    binding.firstText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
  }

  /**
   * The value view is never hidden here, even for null text.
   */
  fun setValue(text: CharSequence?) {
    binding.thirdText.setText(text)
  }

  fun setTitleMode(mode: Int) {
    titleHelper.setStyle(mode)
  }

  fun setSubtitleMode(mode: Int) {
    subtitleHelper.setStyle(mode)
  }
}
