/*
 * Puts one fixed placeholder string resource on the text view, whatever widget or color is passed.
 */
package app.text

import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import app.ui.text.TextViewAnimator
import app.resources5.ResourceIds

internal class PlaceholderTextRenderer : TextViewAnimator {
    override fun bindText(
        textView: ZenbefenMaterialTextView,
        widget: Widget,
        color: Int,
    ) {
        val text = ResourceIds.placeholderText
        textView.setText(text)
    }
}
