/*
 * Renders a DeviceLastReported widget as a relative time, with an optional start icon and an
 * optional prefix format string. The relative text is built from ZonedDateTime.now() at each bind.
 * When the prefix is shown above Android P, the theme's primary typeface is spanned over the
 * prefix text while the date keeps the view's own typeface; that typeface is fetched lazily and
 * cached. unbindText only refreshes the icon.
 */
package app.text

import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.DeviceLastReported
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.material.ThemeTypefaces
import cc.zenbefen.theme.material.isViewInNightMode
import app.res3.DrawableIds
import app.ui.text.TextViewAnimator
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import java.time.ZonedDateTime

internal class LastReportedTextRenderer : TextViewAnimator {
    /**
     * Cached across binds, and retried while the theme returns no primary typeface.
     */
    private var typeface: Typeface? = null

    override fun bindText(
        textView: ZenbefenMaterialTextView,
        widget: Widget,
        color: Int,
    ) {
        if (widget !is DeviceLastReported) {
            return
        }
        if (widget.isIconVisible) {
            textView.setStartDrawable(selectTint(textView.isViewInNightMode(), color))
        } else {
            textView.removeStartIcon()
        }

        val relativeDate = RelativeDateFormatter.formatTimeAgo(textView.context, ZonedDateTime.now())

        if (widget.isPrefixVisible) {
            // The resource format receives the relative date as its argument, so the date's
            // position in valueText is found below by searching for it.
            val valueText = textView.resources.getString(ResourceIds.lastReportedFormat, relativeDate)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (typeface == null) {
                    typeface = ThemeTypefaces.getPrimaryTypeface(textView.context)
                }

                if (typeface == null) {
                    textView.text = valueText
                } else {
                    // the theme typeface goes on the prefix text around the date only
                    val startIndex = valueText.indexOf(relativeDate)
                    // For example, with valueText "Seen 5 min ago" and date "5 min ago",
                    // startIndex is 5 and endIndex is 14, which equals the length, so only 0 to 5
                    // gets the span.
                    val endIndex = startIndex + relativeDate.length

                    val spannable = SpannableString(valueText)
                    val typefaceSpan = TypefaceSpan(typeface!!)
                    if (startIndex > 0) {
                        spannable.setSpan(typefaceSpan, 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    if (endIndex < valueText.length) {
                        spannable.setSpan(typefaceSpan, endIndex, valueText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    textView.text = spannable
                }
            } else {
                textView.text = valueText
            }
        } else {
            textView.text = relativeDate
        }
    }

    override fun unbindText(
        textView: ZenbefenMaterialTextView,
        widget: Widget,
        color: Int,
    ) {
        if (widget !is DeviceLastReported) {
            return
        }
        // The icon is only set when it is visible; a hidden icon is not removed here.
        if (widget.isIconVisible) {
            textView.setStartDrawable(selectTint(textView.isViewInNightMode(), color))
        }
    }

    companion object {
        /**
         * Picks the day or night icon from the mode and the color code, where color 2 inverts the
         * usual choice: night mode with color 2 gives dayIcon, and night mode with any other color
         * gives nightIcon.
         */
        private fun selectTint(
            isInNightMode: Boolean,
            color: Int,
        ) = if (isInNightMode) {
            if (color == 2) {
                DrawableIds.dayIcon
            } else {
                DrawableIds.nightIcon
            }
        } else {
            if (color == 2) {
                DrawableIds.nightIcon
            } else {
                DrawableIds.dayIcon
            }
        }
    }
}
