/*
 * Renders the text and start icon of a Battery widget on a themed text view, and leaves widgets of
 * any other type untouched. bindText sets the icon before it decides on the text, so the icon
 * still shows when the value is hidden or no data stream is set. unbindText only redraws the icon.
 */
package app.text

import battery.BatteryIcons
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.Battery
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.material.isViewInNightMode
import app.ui.text.TextViewAnimator
import res.pinLabel
import app.resources5.ResourceIds

internal class BatteryTextRenderer : TextViewAnimator {
    override fun bindText(
        textView: ZenbefenMaterialTextView,
        widget: Widget,
        color: Int,
    ) {
        if (widget is Battery) {
            val nightTheme = textView.isViewInNightMode()
            // The level passed here is the fixed constant 19, while unbindText passes the widget's
            // own level.
            textView.setStartDrawable(BatteryIcons.forLevel(nightTheme, color, 19))
            if (!widget.isShowValue) {
                textView.text = null
                return
            }
            if (widget.dataStreamId <= 0) {
                textView.setText(ResourceIds.noDataStream)
                return
            }

            textView.text = widget.pinLabel
        }
    }

    override fun unbindText(
        textView: ZenbefenMaterialTextView,
        widget: Widget,
        color: Int,
    ) {
        if (widget is Battery) {
            val nightTheme = textView.isViewInNightMode()
            textView.setStartDrawable(BatteryIcons.forLevel(nightTheme, color, widget.level))
        }
    }
}
