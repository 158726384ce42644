/*
 * Shows a data stream value inside an optional format string, with the theme's primary typeface
 * spanned over the surrounding static text but not over the value. A format without the value
 * token is shown as it stands. A widget with no positive stream id gets a fixed resource string
 * instead. The typeface is looked up lazily and cached in the renderer between binds.
 */
package app.text

import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.DataStreamValueWidget
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.material.ThemeTypefaces
import app.ui.text.TextViewAnimator
import res.pinLabel
import app.resources5.ResourceIds

/**
 * Token in valueFormatting that is replaced with the pin label.
 */
private const val VALUE_KEY = "/value/"

internal class DataStreamTextRenderer : TextViewAnimator {
    /**
     * Stays null, and is looked up again on the next bind, when the theme supplies no primary
     * typeface.
     */
    private var typeface: Typeface? = null

    override fun bindText(
        textView: ZenbefenMaterialTextView,
        widget: Widget,
        color: Int,
    ) {
        if (widget !is DataStreamValueWidget) {
            return
        }
        val formatting = widget.valueFormatting
        if (formatting != null && formatting.indexOf(VALUE_KEY) < 0) {
            //means no /value/ present
            if (typeface == null) {
                typeface = ThemeTypefaces.getPrimaryTypeface(textView.context)
            }
            if (typeface == null) {
                textView.text = formatting
            } else {
                // Typeface spans are only built above Android P; older versions get plain text.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    val typefaceSpan = TypefaceSpan(typeface!!)
                    val spannable = SpannableString(formatting)
                    spannable.setSpan(typefaceSpan, 0, formatting.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textView.text = spannable
                } else {
                    textView.text = formatting
                }
            }
            return
        }

        if (widget.dataStreamId <= 0) {
            textView.setText(ResourceIds.noDataStream)
            return
        }

        val pinValue = widget.pinLabel

        if (formatting.isNullOrEmpty()) {
            textView.text = pinValue
        } else {
            // For example, formatting "Temp: /value/ C" with label "21" gives "Temp: 21 C"; the
            // value spans 6 to 8, so the typeface covers 0 to 6 and 8 to 10.
            val value = formatting.replace(VALUE_KEY, pinValue)
            val valueSegmentStartIndex = value.indexOf(pinValue)
            if (valueSegmentStartIndex >= 0) {
                val valueSegmentEndIndex = valueSegmentStartIndex + pinValue.length

                if (typeface == null) {
                    typeface = ThemeTypefaces.getPrimaryTypeface(textView.context)
                }

                if (typeface == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    textView.text = value
                } else {
                    // the theme typeface goes on the text around the value only
                    val spannable = SpannableString(value)
                    val typefaceSpan = TypefaceSpan(typeface!!)

                    if (valueSegmentStartIndex > 0) {
                        spannable.setSpan(typefaceSpan, 0, valueSegmentStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    if (valueSegmentEndIndex < value.length) {
                        // A new span object is needed here, because setting the same span object
                        // again would move its range rather than add a second one.
                        spannable.setSpan(TypefaceSpan(typeface!!), valueSegmentEndIndex, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    textView.text = spannable
                }
            } else {
                textView.text = value
            }
        }
    }
}
