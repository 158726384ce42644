/*
 * Colors a terminal with the theme primary color, or the secondary fallback, and turns its
 * light-text flag on.
 */
package app.weltera

import android.content.Context
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.terminal.Terminal
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs

/** Styler for Terminal — primary color + light text. */
class TerminalStyler : WidgetActions {
    override fun initWidget(widget: Widget, context: Context) = super.initWidget(widget, context)
    /**
     * Throws ClassCastException for any widget that is not a Terminal.
     */
    override fun bindWidget(widget: Widget, context: Context) = styleTerminal(widget as Terminal, context)

    fun styleTerminal(widget: Terminal, context: Context) {
        widget.color = MaterialColors.getColor(context, ThemeAttrs.primary, ThemeColors.getSecondaryColor())
        // Set unconditionally on every bind, replacing any earlier value.
        widget.isTextLightOn = true
    }
}
