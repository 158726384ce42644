package app.weltera

import android.content.Context
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.LCD
import theme.resolveColor

class LcdTheme : WidgetActions {

    override fun bindWidget(widget: Widget, context: Context) {
        applyLcdTheme(widget as LCD, context)
    }
    fun applyLcdTheme(widget: LCD, context: Context) {
        widget.color = context.resolveColor(ThemeAttrs.colorSecondary, secondaryColor)
        // textLight is set no matter which color was resolved.
        widget.textLight = true
    }
}
