/*
 * Shows a list row with a title text, an optional label and a progress indicator whose color,
 * maximum and value are set directly. All views come from ProgressTextBinding, which init
 * inflates; init also builds the TitleStyler for the title view and records the label's starting
 * colors. Title setters write to statusText and label setters write to titleText. The label starts
 * hidden until a label setter gives it text.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import app.ui.binding9.ProgressTextBinding
import app.res3.ThemeAttrs
import app.util2.LinkUtils

class ZenbefenListItemProgressLayout : ZenbefenListItemLayout {
  private lateinit var titleHelper: TitleStyler
  private lateinit var binding: ProgressTextBinding
  /**
   * This tint is passed to setStartIconByNameTinted and to resolveThemeColor for the label icon;
   * setLabelIconColor does nothing when it is given the same value again.
   */
  private var labelIconColor = 2
  /**
   * These are the label colors read in init before any setLabelColor call, so setLabelColor(null)
   * can restore them.
   */
  private var defaultLabelColor: ColorStateList? = null

  constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

  constructor(context: Context, attrs: AttributeSet?) : super(
    context, attrs, ThemeAttrs.listItemStyle
  )

  override fun init(context: Context, attrs: AttributeSet?) {
    super.init(context, attrs)
    // Every lateinit field is assigned in init, so calling a setter before init has run throws
    // UninitializedPropertyAccessException.
    binding = ProgressTextBinding.inflate(LayoutInflater.from(context), this)
    titleHelper = TitleStyler(binding.statusText)
    binding.titleText.visibility = GONE
    defaultLabelColor = binding.titleText.textColors
  }

  /**
   * Sets the title text; the first flag linkifies web urls, e-mail addresses and phone numbers,
   * the second one makes existing links in the text clickable.
   */
  fun applyTitle(label: CharSequence?, mode: Boolean, isLinksClickable: Boolean) {
    binding.statusText.text = label
    // When both flags are false, only the text changes, and a movement method set by an earlier
    // call stays on statusText.
    if (mode) {
      LinkUtils.enableLinkMovement(
        binding.statusText,
        Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS
      )
    } else if (isLinksClickable) {
      binding.statusText.linksClickable = true
      binding.statusText.movementMethod = LinkMovementMethod.getInstance()
    }
  }

  /**
   * This overload shows the label even if the resource string is empty, unlike
   * setLabel(CharSequence).
   */
  fun setLabel(@StringRes label: Int) {
    binding.titleText.setText(label)
    binding.titleText.visibility = VISIBLE
  }

  /**
   * Set label color.
   *
   * @param color null restores the label's original text colors
   */
  fun setLabelColor(color: Int?) {
    if (color == null) {
      binding.titleText.setTextColor(defaultLabelColor)
    } else {
      val themeColor = resolveThemeColor(color)
      binding.titleText.setTextColor(themeColor)
    }
  }

  fun setLabelIcon(tag: String?) {
    // The icon is tinted with the current labelIconColor, so a color stored earlier by
    // setLabelIconColor applies to icons set later.
    binding.titleText.setStartIconByNameTinted(tag, labelIconColor)
  }

  fun setLabelIconColor(colorRes: Int) {
    if (labelIconColor == colorRes) {
      return
    }
    labelIconColor = colorRes
    // Index 0 of compoundDrawablesRelative is the start drawable. If it is absent or is not an
    // IconFontDrawable, only the stored color changes, and the next setLabelIcon uses it.
    val icon = binding.titleText.compoundDrawablesRelative[0]
    if (icon is IconFontDrawable) {
      icon.setColor(resolveThemeColor(labelIconColor))
    }
  }

  fun setProgressColor(colorRes: Int) {
    binding.progressIndicator.setIndicatorColor(resolveThemeColor(colorRes))
  }

  fun setProgressMax(max: Int) {
    binding.progressIndicator.max = max
  }

  fun setProgressValue(value: Int) {
    binding.progressIndicator.progress = value
  }

  fun setTitle(@StringRes id: Int) {
    binding.statusText.setText(id)
  }

  fun setTitleMode(mode: Int) {
    titleHelper.setStyle(mode)
  }

  fun setTitle(title: CharSequence?) {
    // This overload goes through applyTitle with both flags off, while setTitle(id) writes the
    // resource text directly.
    applyTitle(title, false, false)
  }

  fun setLabel(label: CharSequence?) {
    val isEmpty = TextUtils.isEmpty(label)
    // Null and empty labels hide the view and leave its old text in place; for example,
    // setLabel("") after setLabel("Done") hides a view that still holds "Done".
    if (isEmpty) {
      binding.titleText.visibility = GONE
    } else {
      binding.titleText.text = label
      binding.titleText.visibility = VISIBLE
    }
  }
}
