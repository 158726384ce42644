/*
 * Builds a list row with a title and two round colour buttons. setColors gives each button a
 * colour and an Int tag. A click on either button reads that button's tag and passes it to
 * colorClickListener, so the client tells the colours apart by tag, not by which button was
 * tapped.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.CircleButtonPairTextBinding
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemTitleTwoColorsLayout : ZenbefenListItemLayout {

  private lateinit var binding: CircleButtonPairTextBinding
  private lateinit var titleHelper: TitleStyler
  /**
   * Receives the clicked button's tag. Only Int tags reach it, and while it is null, clicks are
   * ignored.
   */
  var colorClickListener: ((tag: Any) -> Unit)? = null

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, ThemeAttrs.zenbefenListItemStyle)

  override fun init(context: Context, attributeSet: AttributeSet?) {
    super.init(context, attributeSet)
    binding = CircleButtonPairTextBinding.inflate(LayoutInflater.from(context), this)
    titleHelper = TitleStyler(binding.textView)
    binding.firstButton.setOnClickListener { onFirstColorClicked(it) }
    binding.secondButton.setOnClickListener { onSecondColorClicked(it) }
  }

  fun setTitle(textResId: Int) {
    binding.textView.setText(textResId)
  }

  fun setTitle(text: CharSequence?) {
    binding.textView.setText(text)
  }

  fun setTitleMode(mode: Int) {
    titleHelper.setStyle(mode)
  }

  fun setColors(firstColor: Int, firstTag: Int, secondColor: Int, secondTag: Int) {
    binding.firstButton.color = firstColor
    // The tag is boxed as an Int, which is the only type the click handlers forward.
    binding.firstButton.tag = firstTag
    binding.secondButton.color = secondColor
    binding.secondButton.tag = secondTag
  }

  private fun onFirstColorClicked(view: View) {
    val tag = view.tag
    // A button whose tag was never set through setColors has a null tag, so its clicks are
    // dropped.
    if (tag is Int) {
      colorClickListener?.invoke(tag)
    }
  }

  private fun onSecondColorClicked(view: View) {
    val tag = view.tag
    // This is the same check as for the first button. For example, after setColors(c1, 1, c2, 2),
    // a tap here delivers 2.
    if (tag is Int) {
      colorClickListener?.invoke(tag)
    }
  }
}
