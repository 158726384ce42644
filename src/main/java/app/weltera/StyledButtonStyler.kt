/*
 * Gives a styled button theme colors for both states. ON uses the primary background with onText
 * text, and OFF uses offBackground with offText text, with white and gray as the text fallbacks.
 * These are the same attributes LinkButtonStyler uses.
 */
package app.weltera

import android.content.Context
import android.graphics.Color
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.StyledButton
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs

/** Styler for StyledButton — ON and OFF state colors. */
class StyledButtonStyler : WidgetActions {
    override fun initWidget(widget: Widget, context: Context) = super.initWidget(widget, context)
    /**
     * Throws ClassCastException for any widget that is not a StyledButton.
     */
    override fun bindWidget(widget: Widget, context: Context) = styleStyledButton(widget as StyledButton, context)

    fun styleStyledButton(widget: StyledButton, context: Context) {
        // The ON colors are resolved into locals before either state is touched, while the OFF
        // colors are resolved inline.
        val onBg = MaterialColors.getColor(context, ThemeAttrs.primary, ThemeColors.getPrimaryColor())
        val onText = MaterialColors.getColor(context, ThemeAttrs.onText, Color.WHITE)
        widget.onButtonState.apply {
            backgroundColor = onBg
            textColor = onText
        }
        widget.offButtonState.apply {
            backgroundColor = MaterialColors.getColor(context, ThemeAttrs.offBackground, ThemeColors.getPrimaryColor())
            textColor = MaterialColors.getColor(context, ThemeAttrs.offText, Color.GRAY)
        }
    }
}
