/*
 * Builds a list row with a title, a subtitle and a switch, and implements Checkable by handing
 * every call on to that switch. A switch listener installed in init forwards changes to the
 * client's listener only while listenerEnabled is true. setChecked clears that flag around its
 * write, so programmatic changes are silent. toggle and row clicks leave the flag set, so the
 * client hears about them. The client listener can be set or replaced at any time, because the
 * internal listener reads the field on each change.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import app.res3.ThemeAttrs
import app.ui.binding9.SwitchTextBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenSwitch.OnCheckedChangeListener
import cc.zenbefen.theme.material.applyDefaultInsets

class ZenbefenListItemTitleSubtitleSwitchLayout : ZenbefenListItemLayout, Checkable {

  private lateinit var binding: SwitchTextBinding
  private lateinit var titleHelper: TitleStyler
  private lateinit var subtitleHelper: SubtitleStyler
  // Suppresses listener callbacks while the checked state is set programmatically
  private var listenerEnabled = true
  /**
   * Client listener. While it is null, switch changes are dropped.
   */
  private var onCheckedChangeListener: OnCheckedChangeListener? = null

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, ThemeAttrs.zenbefenListItemStyle)

  override fun init(context: Context, attributeSet: AttributeSet?) {
    super.init(context, attributeSet)
    binding = SwitchTextBinding.inflate(LayoutInflater.from(context), this)
    // secondText holds the title and firstText the subtitle.
    titleHelper = TitleStyler(binding.secondText)
    subtitleHelper = SubtitleStyler(binding.firstText)
    binding.toggleSwitch.applyDefaultInsets()
    // Forwards only while listenerEnabled is true. It starts true, so user changes are forwarded
    // from the start.
    binding.toggleSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
      if (listenerEnabled) {
        onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
      }
    }
  }

  /**
   * Clicking anywhere on the row flips the switch first, through toggle, so the client is notified.
   */
  override fun performClick(): Boolean {
    toggle()
    return super.performClick()
  }

  fun setTitle(textResId: Int) {
    binding.secondText.setText(textResId)
  }

  fun setTitle(text: CharSequence?) {
    // Unlike setSubtitleWithLinks, this does not change the title's visibility.
    binding.secondText.setText(text)
  }

  fun setSubtitle(textResId: Int) {
    binding.firstText.setText(textResId)
  }

  /**
   * Links only react to taps with LinkMovementMethod. Passing false resets movementMethod to null,
   * so a reused row stops handling link taps. Null or empty text hides the subtitle.
   */
  fun setSubtitleWithLinks(text: CharSequence?, linkify: Boolean) {
    binding.firstText.text = text
    binding.firstText.linksClickable = linkify
    if (linkify) {
      binding.firstText.movementMethod = LinkMovementMethod.getInstance()
    } else {
      binding.firstText.movementMethod = null
    }
    binding.firstText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
  }

  fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
    onCheckedChangeListener = listener
  }

  fun setTitleMode(mode: Int) {
    titleHelper.setStyle(mode)
  }

  fun setSubtitleMode(mode: Int) {
    subtitleHelper.setStyle(mode)
  }

  override fun setChecked(checked: Boolean) {
    // Any callback made during the write sees false and is not forwarded. Setting the flag back
    // afterwards lets later user changes through.
    listenerEnabled = false
    binding.toggleSwitch.isChecked = checked
    listenerEnabled = true
  }

  override fun isChecked(): Boolean {
    return binding.toggleSwitch.isChecked
  }

  /**
   * This does not clear listenerEnabled, so the change reaches the listener.
   */
  override fun toggle() {
    binding.toggleSwitch.toggle()
  }
}
