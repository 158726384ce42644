/*
 * Themes a CytaLin widget from the current Material theme. The primary color becomes the widget
 * color and the start of a two-stop ramp that ends at the secondary color. bindWidget is the
 * generic entry point and only casts before delegating.
 */
package app.weltera

import com.google.android.material.color.MaterialColors
import android.content.Context
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.cytalin.CytaLin
import app.util2.toHashedHex

class CytaLinTheme : WidgetActions {

    override fun bindWidget(widget: Widget, context: Context) {
        // Callers must pass a CytaLin; any other Widget fails this cast with ClassCastException.
        applyCytaLinTheme(widget as CytaLin, context)
    }
    fun applyCytaLinTheme(widget: CytaLin, context: Context) {

        val basicColor = MaterialColors.getColor(context, ThemeAttrs.colorSecondary, ThemeColors.getSecondaryColor())
        val themePrimaryColor = MaterialColors.getColor(context, ThemeAttrs.colorPrimary, ThemeColors.getPrimaryColor())

        widget.color = themePrimaryColor

        // Both colors enter the ramp as toHashedHex strings, with primary at stop 0 and secondary
        // at stop 1.
        val colors = arrayOf(themePrimaryColor.toHashedHex(), basicColor.toHashedHex())

        widget.gradientColorRamp = ColorRamp(
            colors,
            floatArrayOf(0f, 1f),
            ColorRamp.RampMode.SOLID
        )
    }
}
