/*
 * Applies theme colors to an EnhancedGauge. Its ramp runs from the primary color at stop 0 to the
 * secondary color at stop 1, and its trend color comes from its own attribute. The suffix,
 * indicator and value all take the primary color. Each attribute falls back to a ThemeColors value
 * when the theme does not define it.
 */
package app.weltera

import com.google.android.material.color.MaterialColors
import android.content.Context
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.EnhancedGauge
import app.util2.toHashedHex

class EnhancedGaugeTheme : WidgetActions {

    override fun bindWidget(widget: Widget, context: Context) {
        applyEnhancedGaugeTheme(widget as EnhancedGauge, context)
    }
    fun applyEnhancedGaugeTheme(widget: EnhancedGauge, context: Context) {

        val basicColor = MaterialColors.getColor(context, ThemeAttrs.colorSecondary, ThemeColors.getSecondaryColor())
        val themePrimaryColor = MaterialColors.getColor(context, ThemeAttrs.colorPrimary, ThemeColors.getPrimaryColor())

        val colors = arrayOf(themePrimaryColor.toHashedHex(), basicColor.toHashedHex())

        widget.gradientColorRamp = ColorRamp(
            colors,
            floatArrayOf(0f, 1f),
            ColorRamp.RampMode.SOLID
        )

        // The trend color falls back to the primary default, not the secondary one.
        widget.trendColor.set(MaterialColors.getColor(context, ThemeAttrs.colorTrend, ThemeColors.getPrimaryColor()))

        widget.suffixColor.set(themePrimaryColor)

        widget.indicatorColor.set(themePrimaryColor)

        widget.valueColor.set(themePrimaryColor)
    }
}
