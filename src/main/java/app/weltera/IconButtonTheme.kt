/*
 * Colors both states of an IconButton, with the on state taking the theme's secondary pair and the
 * off state the primary pair.
 */
package app.weltera

import com.google.android.material.color.MaterialColors
import android.content.Context
import android.graphics.Color
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.IconButton

class IconButtonTheme : WidgetActions {

    override fun bindWidget(widget: Widget, context: Context) {
        applyIconButtonTheme(widget as IconButton, context)
    }

    fun applyIconButtonTheme(widget: IconButton, context: Context) {

        with(widget.onButtonState) {
            // If colorSecondary is unresolved, the background uses ThemeColors.getPrimaryColor(),
            // and the text falls back to Color.WHITE.
            backgroundColor = MaterialColors.getColor(context, ThemeAttrs.colorSecondary, ThemeColors.getPrimaryColor())
            textColor = MaterialColors.getColor(context, ThemeAttrs.colorOnSecondary, Color.WHITE)
        }

        with(widget.offButtonState) {
            backgroundColor = MaterialColors.getColor(context, ThemeAttrs.colorPrimary, ThemeColors.getPrimaryColor())
            // The off-state text falls back to Color.GRAY when colorOnPrimary is unresolved.
            textColor = MaterialColors.getColor(context, ThemeAttrs.colorOnPrimary, Color.GRAY)
        }
    }

}
