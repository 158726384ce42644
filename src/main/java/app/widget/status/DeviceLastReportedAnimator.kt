package app.widget.status

import app.res3.DrawableIds
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import app.ui.text.TextViewAnimator
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.DeviceLastReported
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Last-reported label of a device header: how long ago the device last reported, with an optional
 * clock icon tinted like the text and an optional "Last reported" prefix. A device that never
 * reported shows an empty label.
 */
class DeviceLastReportedAnimator : TextViewAnimator {

    override fun bindText(textView: ZenbefenMaterialTextView, widget: Widget, pin: Int) {
        if (widget !is DeviceLastReported) return
        unbindText(textView, widget, pin)
        if (widget.lastReportedAt <= 0L) {
            textView.text = null
            return
        }
        val time = ZonedDateTime.ofInstant(Instant.ofEpochMilli(widget.lastReportedAt), ZoneId.systemDefault())
        val relativeDate = RelativeDateFormatter.formatTimeAgo(textView.context, time)
        textView.text = if (widget.isPrefixVisible) {
            textView.resources.getString(ResourceIds.headerLastReportedFormat, relativeDate)
        } else {
            relativeDate
        }
    }

    override fun unbindText(textView: ZenbefenMaterialTextView, widget: Widget, pin: Int) {
        if (widget !is DeviceLastReported) return
        if (widget.isIconVisible) {
            textView.setStartDrawable(DrawableIds.headerLastReported)
            textView.compoundDrawableTintList = textView.textColors
        } else {
            textView.removeStartIcon()
        }
    }
}
