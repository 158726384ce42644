/*
 * Sets an LCD widget's color to the theme secondary color, with the ThemeColors secondary as
 * fallback, and turns on isTextLight.
 */
package app.weltera

import com.google.android.material.color.MaterialColors
import android.content.Context
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.LCD

class LcdTheme : WidgetActions {

    override fun bindWidget(widget: Widget, context: Context) {
        // Any widget that is not an LCD fails this cast.
        applyLcdTheme(widget as LCD, context)
    }
    fun applyLcdTheme(widget: LCD, context: Context) {
        widget.color = MaterialColors.getColor(context, ThemeAttrs.colorSecondary, ThemeColors.getSecondaryColor())
        widget.isTextLight = true
    }
}
