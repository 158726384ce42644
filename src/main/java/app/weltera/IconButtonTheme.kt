package app.weltera

import android.content.Context
import android.graphics.Color
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.IconButton
import theme.resolveColor

class IconButtonTheme : WidgetActions {

    override fun bindWidget(widget: Widget, context: Context) {
        applyIconButtonTheme(widget as IconButton, context)
    }

    /**
     * The on state takes secondary colors and the off state takes primary colors. Both backgrounds
     * fall back to primaryColor, so without these attributes the two states share one background.
     */
    fun applyIconButtonTheme(widget: IconButton, context: Context) {

        with(widget.onButtonState) {
            backgroundColor = context.resolveColor(ThemeAttrs.colorSecondary, primaryColor)
            textColor = context.resolveColor(ThemeAttrs.colorOnSecondary, Color.WHITE)
        }

        with(widget.offButtonState) {
            backgroundColor = context.resolveColor(ThemeAttrs.colorPrimary, primaryColor)
            textColor = context.resolveColor(ThemeAttrs.colorOnPrimary, Color.GRAY)
        }
    }

}
