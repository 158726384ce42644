/*
 * Applies theme colors to a newly created widget according to its type. Types found in a lazily
 * built map go to their own styler. Other widgets get the theme secondary color only through the
 * ThemeColorWidget or ColorWidget interfaces, if they implement them.
 */
package app.weltera

import com.google.android.material.color.MaterialColors
import android.content.Context
import app.factory.WidgetInitializer
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.ColorWidget
import cc.zenbefen.model.core.widget.ThemeColorWidget
import cc.zenbefen.model.core.widget.Widget

class WidgetThemeProvider : WidgetInitializer {

    /**
     * Built on first use and then reused for the provider's lifetime. The two level display types
     * map to separate LevelDisplayTheme instances.
     */
    private val themeMap : Map<WidgetType, WidgetActions> by lazy {
        mapOf(
            WidgetType.LINK_BUTTON to LinkButtonStyler(),
            WidgetType.MENU to MenuStyler(),
            WidgetType.ENHANCED_GRAPH to SuperGraphStyler(),
            WidgetType.GRADIENT_RAMP to CytaLinTheme(),
            WidgetType.ENHANCED_GAUGE to EnhancedGaugeTheme(),
            WidgetType.LCD to LcdTheme(),
            WidgetType.TERMINAL to TerminalStyler(),

            WidgetType.ICON_BUTTON to IconButtonTheme(),
            WidgetType.STYLED_BUTTON to StyledButtonStyler(),

            WidgetType.SWITCH to SwitchStyler(),

            WidgetType.LEVEL_SLIDER to LevelSliderTheme(),
            WidgetType.LEVEL_SLIDER_WITH_SWITCH to LevelSliderWithSwitchStyler(),

            WidgetType.TEXT_INPUT to TextInputStyler(),
            WidgetType.NUMBER_INPUT to NumberInputStyler(),

            WidgetType.LEVEL_DISPLAY to LevelDisplayTheme(),
            WidgetType.VERTICAL_LEVEL_DISPLAY to LevelDisplayTheme(),

            WidgetType.SIMPLE_AGGREGATION_GRAPH to SimpleGraphStyler()
        )
    }

    override fun initWidget(widget: Widget, context: Context) {

        // The map values are non-null, so after containsKey the lookup finds a styler. The safe
        // call only satisfies the nullable return type of Map.get.
        if (themeMap.containsKey(widget.type)) {

            val themeStyler = themeMap[widget.type]
            themeStyler?.initWidget(widget, context)

        } else {
            // The two checks are independent. A widget implementing both interfaces gets the
            // secondary color on themeColor and on color, and one implementing neither is left
            // unchanged.
            if (widget is ThemeColorWidget) {
                val cardColor = MaterialColors.getColor(context, ThemeAttrs.colorSecondary, ThemeColors.getSecondaryColor())
                widget.themeColor.setColor(cardColor)
            }

            if (widget is ColorWidget) {
                val kelly = MaterialColors.getColor(context, ThemeAttrs.colorSecondary, ThemeColors.getSecondaryColor())
                widget.color = kelly
            }
        }

    }
}
