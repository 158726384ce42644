/*
 * Binds a Button model to the Material button that MaterialButtonWidgetBase inflates, always
 * asking for style index 5 and choosing a circle or rectangle shape from the widget width.
 * bindContent runs first and reads the default button width for the current grid mode, which
 * bindWidget then compares with the widget width. bindWidget sets the font size, the background
 * and text theme colors, and the on/off labels, which differ between interactive and display mode.
 */
package app.dashboard.widget

import android.content.Context
import android.view.View
import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import com.google.android.material.color.MaterialColors
import app.util2.ColorHelper
import app.util2.toHashedHex
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialButton
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.Button
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider
import cc.zenbefen.theme.material.dpToPxInt

/**
 * Widget for a [Button].
 */
class ButtonWidget : MaterialButtonWidgetBase() {

    /**
     * Stays 6 until bindContent replaces it with the default BUTTON width for gridMode2.
     */
    private var defaultWidth = 6

    override fun getFont4(widget: Widget): FontSize? = (widget as Button).fontSize

    /**
     * Index 5 resolves to the OUTLINE_PILL layout, and because it is not 3, 7, 11 or 15, no corner
     * radius listener is attached.
     */
    override fun getButtonType(widget: Widget): Int = 5

    override fun onButtonCreated(materialButton: WidgetZenbefenMaterialButton) {
        super.onButtonCreated(materialButton)

        // This runs on every newly inflated button, after the base setup.
        val padding = dpToPxInt(8)
        materialButton.setPaddingRelative(padding, padding, padding, padding)
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val button = widget as Button

        // For example, with a default width of 6, a widget 6 wide becomes a circle and one 7 wide
        // becomes a rectangle.
        shapeLayout?.shape = when {
            (widget.getWidth() <= defaultWidth) -> Shape.CIRCLE
            else -> Shape.RECTANGLE
        }

        materialButton?.let { textButton ->
            val fontName = button.fontSize
            fontName?.let { textButton.setFontSize(it) }
            textButton.setThemeColors(
                button.themeColor.copy(),
                button.themeColor.copy(),
                3
            )

            // The text color must contrast with each background variant, so a dark or transparent
            // color gets colorOnDark and any other color gets colorOnLight, checked separately for
            // the light and the dark color.
            val defaultLightColor = if (ColorHelper.isDarkOrTransparent(button.themeColor.lightColor)) {
                MaterialColors.getColor(textButton, ThemeAttrs.colorOnDark)
            } else {
                MaterialColors.getColor(textButton, ThemeAttrs.colorOnLight)
            }
            val defaultDarkColor = if (ColorHelper.isDarkOrTransparent(button.themeColor.darkColor)) {
                MaterialColors.getColor(textButton, ThemeAttrs.colorOnDark)
            } else {
                MaterialColors.getColor(textButton, ThemeAttrs.colorOnLight)
            }
            val textLightColor = button.themeColor.copy(
                light = defaultLightColor.toHashedHex(),
                dark = defaultDarkColor.toHashedHex(),
            )
            textButton.setTextThemeColors(button.themeColor.copy(), textLightColor)

            // The pin may be null; in interactive mode it is passed to isStateOn, and in display
            // mode it supplies the label prefix.
            val pin = mapPinStream(button)
            if (isInteractive()) {
                // A missing on or off label falls back to the localized On or Off string.
                val onLabel = button.onLabel
                    ?: view.context.getString(ResourceIds.labelOn)
                val offLabel = button.offLabel
                    ?: view.context.getString(ResourceIds.labelOff)
                textButton.setPlainText(onLabel, offLabel)
                textButton.setSelectableAndSelected(button.isPushMode, button.isStateOn(pin))
            } else {
                var pinLabel = pin?.pinLabel
                // With pin label "Pump" and on label "Run", the text is "Pump:Run". With no on
                // label, it is "Pump", or the On string when the pin label is null. An empty pin
                // label leaves just "Run".
                val on = button.onLabel.let {
                    when {
                        it.isNullOrEmpty() -> pinLabel ?: view.context.getString(ResourceIds.labelOn)
                        pinLabel.isNullOrEmpty() -> it
                        else -> "$pinLabel:$it"
                    }
                }
                val off = button.offLabel.let {
                    when {
                        it.isNullOrEmpty() -> pinLabel ?: view.context.getString(ResourceIds.labelOff)
                        pinLabel.isNullOrEmpty() -> it
                        else -> "$pinLabel:$it"
                    }
                }
                textButton.setPlainText(on, off)
                textButton.setSelectableAndSelected(button.isPushMode)
            }
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        super.bindContent(context, view, widget)
        // bindWidget relies on this value in its shape check, so bindContent has to set it first.
        defaultWidth = WidgetSizeFactoryProvider.get(gridMode2)
            .getWidgetSize(WidgetType.BUTTON)
            .defaultSize.width
    }
}
