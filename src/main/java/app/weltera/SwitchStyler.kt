/*
 * Sets a switch's handle, ON background and OFF background from three theme attributes, falling
 * back to white, the primary color and gray respectively.
 */
package app.weltera

import android.content.Context
import android.graphics.Color
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.Switch
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs

/** Styler for Switch — handle + on/off background. */
class SwitchStyler : WidgetActions {
    override fun initWidget(widget: Widget, context: Context) = super.initWidget(widget, context)
    /**
     * Throws ClassCastException for any widget that is not a Switch.
     */
    override fun bindWidget(widget: Widget, context: Context) = styleSwitch(widget as Switch, context)

    fun styleSwitch(widget: Switch, context: Context) {
        widget.setHandleColor(MaterialColors.getColor(context, ThemeAttrs.handle, Color.WHITE))
        widget.setOnBackgroundColor(MaterialColors.getColor(context, ThemeAttrs.onBackground, ThemeColors.getPrimaryColor()))
        // The OFF background reads the offTrack attribute, not the offBackground attribute that
        // the button stylers use.
        widget.setOffBackgroundColor(MaterialColors.getColor(context, ThemeAttrs.offTrack, Color.GRAY))
    }
}
