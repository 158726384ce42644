package cc.zenbefen.theme.list

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import cc.zenbefen.model.core.enums.TextStyle
import java.util.Locale
import app.resources5.ResourceIds
import app.res3.ThemeAttrs
import app.util2.DeviceUtils

/**
 * Start icon resource for the current layout direction.
 */
val startIcon: Int
    get() = if (isLtr) ResourceIds.startIconLtr else ResourceIds.startIconRtl

/**
 * End icon resource for the current layout direction.
 */
val endIcon: Int
    get() = if (isLtr) ResourceIds.startIconRtl else ResourceIds.startIconLtr

/**
 * Back icon resource for the current layout direction.
 */
val backRes: Int
    get() = if (isLtr) ResourceIds.backLtr else ResourceIds.backRtl

/**
 * @return the start icon when `text` is not empty, otherwise the empty-text icon.
 */
fun getLeadingIcon(text: CharSequence?): Int {
    return if (!text.isNullOrEmpty()) startIcon else ResourceIds.emptyTextIcon
}

/**
 * Forward icon resource for the current layout direction.
 */
val forwardRes: Int
    get() = if (isLtr) ResourceIds.backRtl else ResourceIds.backLtr

/**
 * `true` if the default locale is laid out left-to-right.
 */
val isLtr: Boolean
    get() = TextUtils.getLayoutDirectionFromLocale(
        Locale.getDefault()
    ) != View.LAYOUT_DIRECTION_RTL

/**
 * @return `true` if this view group is laid out right-to-left.
 */
fun ViewGroup.hasRtlLayout(): Boolean {
    return DeviceUtils.isRtl(this)
}

/**
 * @return the text appearance theme attribute for this text style.
 */
fun TextStyle.getTextAppearance(): Int {
    val textAppearance: Int
    // The val must be assigned on every branch, so adding a TextStyle entry fails to compile until
    // it is mapped here.
    when (this) {
        TextStyle.Body1 -> textAppearance = ThemeAttrs.textAppearanceBody1
        TextStyle.Body2 -> textAppearance = ThemeAttrs.textAppearanceBody2
        TextStyle.Body3 -> textAppearance = ThemeAttrs.textAppearanceBody3
        TextStyle.Subtitle1 -> textAppearance = ThemeAttrs.textAppearanceSubtitle1
        TextStyle.Subtitle2 -> textAppearance = ThemeAttrs.textAppearanceSubtitle2
        TextStyle.Subtitle3 -> textAppearance = ThemeAttrs.textAppearanceSubtitle3
        TextStyle.Headline1 -> textAppearance = ThemeAttrs.textAppearanceHeadline1
        TextStyle.Headline2 -> textAppearance = ThemeAttrs.textAppearanceHeadline2
        TextStyle.Headline3 -> textAppearance = ThemeAttrs.textAppearanceHeadline3
        TextStyle.Headline4 -> textAppearance = ThemeAttrs.textAppearanceHeadline4
        TextStyle.Uppercase1 -> textAppearance = ThemeAttrs.textAppearanceUppercase1
        TextStyle.Uppercase2 -> textAppearance = ThemeAttrs.textAppearanceUppercase2
        TextStyle.Number1 -> textAppearance = ThemeAttrs.textAppearanceNumber1
        TextStyle.Number2 -> textAppearance = ThemeAttrs.textAppearanceNumber2
        TextStyle.Number3 -> textAppearance = ThemeAttrs.textAppearanceNumber3
    }
    return textAppearance
}
