/*
 * Builds a list row with a title and a switch, and implements Checkable by handing every call on
 * to the switch. init creates one forwarding listener object and stores it, so setChecked can
 * detach and reattach that same object around a programmatic write. The forwarder reads the
 * nullable client listener on each change, so the client can swap it at any time. Row clicks go
 * through toggle with the forwarder attached, so the client is notified.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import app.res3.ThemeAttrs
import app.ui.binding9.SwitchTextBinding2
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenSwitch
import cc.zenbefen.theme.material.ZenbefenSwitch.OnCheckedChangeListener

class ZenbefenListItemTitleSwitchLayout : ZenbefenListItemLayout, Checkable {

  private lateinit var binding: SwitchTextBinding2
  private lateinit var titleHelper: TitleStyler
  /**
   * Internal forwarder attached to the switch. Its name differs from the client listener below
   * only by Changed versus Change.
   */
  private lateinit var onCheckedChangedListener: OnCheckedChangeListener
  private var onCheckedChangeListener: OnCheckedChangeListener? = null

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, ThemeAttrs.zenbefenListItemStyle)

  override fun init(context: Context, attributeSet: AttributeSet?) {
    super.init(context, attributeSet)
    binding = SwitchTextBinding2.inflate(LayoutInflater.from(context), this)
    titleHelper = TitleStyler(binding.textView)
    onCheckedChangedListener = object : OnCheckedChangeListener {
      override fun onCheckedChanged(button: ZenbefenSwitch, isChecked: Boolean) {
        onCheckedChangeListener?.onCheckedChanged(button, isChecked)
      }
    }
    binding.switchView.setOnCheckedChangeListener(onCheckedChangedListener)
  }

  override fun performClick(): Boolean {
    // Flipping through toggle leaves the forwarder attached, so the client hears the change before
    // normal click handling runs.
    toggle()
    return super.performClick()
  }

  fun setTitle(textResId: Int) {
    binding.textView.setText(textResId)
  }

  fun setTitle(text: CharSequence?) {
    binding.textView.setText(text)
  }

  fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
    onCheckedChangeListener = listener
  }

  fun setTitleMode(mode: Int) {
    titleHelper.setStyle(mode)
  }

  override fun setChecked(checked: Boolean) {
    // Detach the listener so a programmatic change does not notify it
    binding.switchView.clearOnCheckedChangeListener()
    binding.switchView.isChecked = checked
    // Reattaching the stored object restores the same forwarding as before. Calling this before
    // init would hit the unset lateinit forwarder and binding.
    binding.switchView.setOnCheckedChangeListener(onCheckedChangedListener)
  }

  override fun isChecked(): Boolean {
    return binding.switchView.isChecked
  }

  override fun toggle() {
    binding.switchView.toggle()
  }
}
