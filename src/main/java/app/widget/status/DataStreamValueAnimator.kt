package app.widget.status

import app.ui.text.TextViewAnimator
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.DataStreamValueWidget
import cc.zenbefen.theme.material.ZenbefenMaterialTextView

/**
 * Token in valueFormatting that is replaced by the formatted value.
 */
private const val VALUE_KEY = "/value/"

/**
 * Data stream value label of a device header: the value formatted by its data stream, put into
 * the widget's valueFormatting where that holds the /value/ token. Formatting without the token
 * is shown as it is.
 */
class DataStreamValueAnimator : TextViewAnimator {

    override fun bindText(textView: ZenbefenMaterialTextView, widget: Widget, pin: Int) {
        if (widget !is DataStreamValueWidget) return
        val value = widget.headerValue?.toString().orEmpty()
        val formatting = widget.valueFormatting
        textView.text = when {
            formatting.isNullOrEmpty() -> value
            formatting.contains(VALUE_KEY) -> formatting.replace(VALUE_KEY, value)
            else -> formatting
        }
    }
}
