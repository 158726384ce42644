/*
 * Shows a time-input widget's start time, optional stop time and optional weekday list in text
 * views. bindContent looks up the plain time view, the styled time view and the days view, and
 * makes both time views single-line. bindWidget shows exactly one time view, chosen by whether the
 * widget has a font size, and the shared TimeFormatHelper builds the time text. The days view
 * shows only when weekdays are allowed and the day list is not empty. onRecycle drops all three
 * view references without resetting the views.
 */
package app.dashboard.widgets

import android.content.Context
import android.content.res.Resources
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.resources5.ResourceIds
import app.resources5.WeekdayFormatter
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.model.additional.Time
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.TimeInput
import cc.zenbefen.theme.material.ZenbefenMaterialTextView

class TimeDisplayAdapter : BaseWidgetAdapter(LayoutIds.widgetTimeInput) {

    private var plainTimeView: ZenbefenMaterialTextView? = null
    private var styledTimeView: WidgetZenbefenMaterialTextView? = null
    private var daysView: ZenbefenMaterialTextView? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        setLabelText(widget.label)

        val timeInput = widget as TimeInput
        val fontSize = timeInput.fontSize
        // A null font size selects the plain view; the styled view is removed from layout.
        if (fontSize == null) {
            styledTimeView?.visibility = View.GONE
            plainTimeView?.let { textView ->
                textView.text = TimeFormatHelper.formatTime(
                    textView.resources,
                    timeInput,
                    timeInput.startAt
                ) + if (timeInput.isStartStopAllowed) {
                    " - " + TimeFormatHelper.formatTime(textView.resources, timeInput, timeInput.stopAt)
                } else {
                    ""
                }
                textView.setGravity(timeInput.textAlignment.gravity)
                textView.setDualTextColors(timeInput.themeColor.lightColor, timeInput.themeColor.darkColor)
                textView.visibility = View.VISIBLE
            }
        } else {
            // INVISIBLE keeps the plain view's space in layout, whereas the styled view is set to
            // GONE on the other path.
            plainTimeView?.visibility = View.INVISIBLE
            styledTimeView?.let {
                TimeFormatHelper.updateTimeView(it, timeInput)
                it.setFontSize(fontSize)
                it.visibility = View.VISIBLE
            }
        }

        // Weekdays are hidden when their display is not allowed or no days are set; otherwise
        // WeekdayFormatter turns the day list into text.
        if (!timeInput.isDayOfWeekAllowed || timeInput.days.isEmpty()) {
            daysView?.visibility = View.GONE
        } else {
            daysView?.let { dayTextView ->
                dayTextView.text = WeekdayFormatter.describeDays(timeInput.days, view.context)
                dayTextView.setGravity(timeInput.textAlignment.gravity)
                dayTextView.setDualTextColors(timeInput.themeColor.lightColor, timeInput.themeColor.darkColor)
                dayTextView.visibility = View.VISIBLE
            }
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        plainTimeView = view.findViewById(ViewIds.timeText)
        plainTimeView?.let {
            // Remove extra empty space above and below the text
            it.includeFontPadding = false
            it.setSingleLine()
        }
        styledTimeView = view.findViewById(ViewIds.timeTextStyled)
        styledTimeView?.let {
            // Remove extra empty space above and below the text
            it.includeFontPadding = false
            it.setSingleLine()
        }
        daysView = view.findViewById(ViewIds.daysText)
    }

    override fun onRecycle(view: View) {
        plainTimeView = null
        styledTimeView = null
        daysView = null
    }

    private object TimeFormatHelper {
        /**
         * Gives the styled view the same text, gravity and colors as the plain path; the caller
         * sets font size and visibility.
         */
        fun updateTimeView(view: ZenbefenMaterialTextView, timeInput: TimeInput) {
            bindTimeText(view, timeInput)
        }

        fun formatTime(
            resources: Resources,
            timeInput: TimeInput,
            timestamp: Int
        ): String {
            return formatTimeValue(resources, timeInput, timestamp)
        }

        // -3 and -2 are the sunrise and sunset values, shown with their own labels
        private fun formatTimeValue(
            resources: Resources,
            timeInput: TimeInput,
            timestamp: Int
        ): String {
             // Any other value, including other negatives, goes through Time.createTimeFromTZ with
             // the widget's time zone name, then is formatted using the 24-hour and seconds flags.
             return when (timestamp) {
                -3 -> resources.getString(ResourceIds.sunrise)
                -2 -> resources.getString(ResourceIds.sunset)
                else -> Time.createTimeFromTZ(timestamp, timeInput.tzName)
                    .toString(timeInput.is24HourFormat, timeInput.isSecondsAllowed)
            }
        }

        /**
         * Sets text, gravity and dual colors only, so visibility stays with bindWidget.
         */
        private fun bindTimeText(
            textView: ZenbefenMaterialTextView,
            timeInput: TimeInput
        ) {
            textView.text = formatTimeValue(textView.resources, timeInput, timeInput.startAt) +
                    if (timeInput.isStartStopAllowed) {
                        " - " + formatTimeValue(textView.resources, timeInput, timeInput.stopAt)
                    } else {
                        ""
                    }

            textView.setGravity(timeInput.textAlignment.gravity)
            textView.setDualTextColors(timeInput.themeColor.lightColor, timeInput.themeColor.darkColor)
        }

    }
}
