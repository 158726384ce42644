/*
 * Colors a number input from the theme's color attribute, not the primary attribute that
 * MenuStyler uses, and falls back to the secondary color.
 */
package app.weltera

import android.content.Context
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.NumberInput
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs

/** Styler for NumberInput — color (interface NumberInput). */
class NumberInputStyler : WidgetActions {
    override fun initWidget(widget: Widget, context: Context) = super.initWidget(widget, context)
    /**
     * Throws ClassCastException if the widget does not implement NumberInput.
     */
    override fun bindWidget(widget: Widget, context: Context) = styleNumberInput(widget as NumberInput, context)

    fun styleNumberInput(widget: NumberInput, context: Context) {
        val primary = MaterialColors.getColor(context, ThemeAttrs.color, ThemeColors.getSecondaryColor())
        widget.color = primary
        // The plain color and the theme color get the same resolved int.
        widget.themeColor.setColor(primary)
    }
}
