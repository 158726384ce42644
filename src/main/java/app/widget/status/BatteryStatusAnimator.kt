package app.widget.status

import app.res3.DrawableIds
import app.ui.text.TextViewAnimator
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.Battery
import cc.zenbefen.theme.material.ZenbefenMaterialTextView

/**
 * Battery label of a device header: a battery icon filled to the widget's level band, tinted like
 * the label's text, and the charge in percent when the widget shows its value.
 */
class BatteryStatusAnimator : TextViewAnimator {

    override fun bindText(textView: ZenbefenMaterialTextView, widget: Widget, pin: Int) {
        if (widget !is Battery) return
        updateContentDesign(textView, widget)
        textView.text = if (widget.isShowValue) widget.headerValue else null
    }

    override fun unbindText(textView: ZenbefenMaterialTextView, widget: Widget, pin: Int) {
        if (widget !is Battery) return
        updateContentDesign(textView, widget)
    }

    private fun updateContentDesign(textView: ZenbefenMaterialTextView, widget: Battery) {
        textView.setStartDrawable(iconOf(widget.level))
        textView.compoundDrawableTintList = textView.textColors
    }

    private fun iconOf(level: Int): Int = when {
        level <= Battery.BatteryLevel.LEVEL_1 -> DrawableIds.headerBattery1
        level <= Battery.BatteryLevel.LEVEL_2 -> DrawableIds.headerBattery2
        level <= Battery.BatteryLevel.LEVEL_3 -> DrawableIds.headerBattery3
        level <= Battery.BatteryLevel.LEVEL_4 -> DrawableIds.headerBattery4
        else -> DrawableIds.headerBattery5
    }
}
