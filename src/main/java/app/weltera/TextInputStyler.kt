/*
 * Colors a text input from the theme's color attribute with the secondary fallback, the same way
 * NumberInputStyler does.
 */
package app.weltera

import android.content.Context
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.TextInput
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs

/** Styler for TextInput — color (interface TextInput). */
class TextInputStyler : WidgetActions {
    override fun initWidget(widget: Widget, context: Context) = super.initWidget(widget, context)
    /**
     * Throws ClassCastException if the widget does not implement TextInput.
     */
    override fun bindWidget(widget: Widget, context: Context) = styleTextInput(widget as TextInput, context)

    fun styleTextInput(widget: TextInput, context: Context) {
        val primary = MaterialColors.getColor(context, ThemeAttrs.color, ThemeColors.getSecondaryColor())
        widget.color = primary
        // The plain color and the theme color receive the same resolved int.
        widget.themeColor.setColor(primary)
    }
}
