/*
 * Sets a menu's color, icon color and their theme-color counterparts to one value: the theme's
 * primary attribute, or the secondary fallback.
 */
package app.weltera

import android.content.Context
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.Menu
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs

/** Styler for Menu — color and icon color (interface Menu). */
class MenuStyler : WidgetActions {
    override fun initWidget(widget: Widget, context: Context) = super.initWidget(widget, context)
    /**
     * The cast requires the widget to implement Menu, and anything else throws ClassCastException.
     */
    override fun bindWidget(widget: Widget, context: Context) = styleMenu(widget as Menu, context)

    fun styleMenu(widget: Menu, context: Context) {
        val primary = MaterialColors.getColor(context, ThemeAttrs.primary, ThemeColors.getSecondaryColor())
        widget.color = primary
        widget.iconColor = primary
        // The plain fields and the theme-color holders are both updated, so all four carry the
        // same resolved value.
        widget.themeColor.setColor(primary)
        widget.themeIconColor.setColor(primary)
    }
}
