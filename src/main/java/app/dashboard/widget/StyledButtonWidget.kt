/*
 * Configures a material button from a StyledButton model after the base class has inflated or
 * reused the view. It sets the font, the theme colours for the off and on states, the texts and
 * icons, and the selection state. Interactive widgets show the state texts and reflect the data
 * stream's on state, while non-interactive ones prefix their texts with the stream's pin label and
 * only set push mode. The style key folds the button style and edge together, and the lock-size
 * flag picks wrapped versus stretched sizing.
 */
package app.dashboard.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.resources5.ResourceIds
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.StyledButton

class StyledButtonWidget : MaterialButtonWidget() {

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        // There is nothing to configure when no button has been inflated.
        val button = materialButton ?: return

        widget as StyledButton
        button.setFontSize(widget.fontSize)
        button.setThemeColors(
            widget.offButtonState.getThemeBackgroundColor(),
            widget.onButtonState.getThemeBackgroundColor(),
            ButtonStyleMapper.getStyleIndex(widget.buttonStyle)
        )
        button.setTextThemeColors(
            widget.offButtonState.themeTextColor,
            widget.onButtonState.themeTextColor
        )

        val dataStream = mapPinStream(widget)

        if (isInteractive) {
            val onText = widget.onButtonState.text
                ?: view.context.getString(ResourceIds.labelOn)
            val offText = widget.offButtonState.text
                ?: view.context.getString(ResourceIds.labelOff)

            button.setTextWithIcons(
                onText,
                widget.onButtonState.iconName ?: widget.icon,
                offText,
                widget.offButtonState.iconName ?: widget.icon,
                widget.iconStyle
            )
            button.setSelectableAndSelected(
                widget.isPushMode,
                widget.isStateOn(dataStream)
            )
        } else {
            // Example: pin label "Pump" with on text "Run" gives "Pump: Run"; an empty on text
            // gives "Pump"; with no pin label either, the labelOn string is used.
            val dataStreamLabel = dataStream?.pinLabel

            var onText = widget.onButtonState.text
            var offText = widget.offButtonState.text
            onText =
                if (onText.isNullOrEmpty())
                    dataStreamLabel?.takeUnless { it.isEmpty() }
                        ?: view.context.getString(ResourceIds.labelOn)
                else
                    if (dataStreamLabel.isNullOrEmpty()) onText else "$dataStreamLabel: $onText"
            offText = if (offText.isNullOrEmpty())
                dataStreamLabel?.takeUnless { it.isEmpty() }
                    ?: view.context.getString(ResourceIds.labelOff)
            else
                if (dataStreamLabel.isNullOrEmpty()) offText else "$dataStreamLabel: $offText"

            button.setTextWithIcons(
                onText,
                widget.onButtonState.iconName ?: widget.icon,
                offText,
                widget.offButtonState.iconName ?: widget.icon,
                widget.iconStyle
            )
            // Only push mode is passed here; no selected state is derived from the data stream.
            button.setSelectableAndSelected(
                widget.isPushMode
            )
        }
    }

    override fun getFontSize(widget: Widget): FontSize {
        return (widget as StyledButton).fontSize
    }

    override fun getButtonStyleKey(widget: Widget): Int {
        widget as StyledButton
        // Text-style buttons always use the pill edge, so their style key does not depend on the
        // widget's edge setting.
        val edge = if (widget.buttonStyle == StyledButton.ButtonStyle.TEXT)
            StyledButton.Edge.PILL else widget.edge
        return ButtonStyleMapper.getStyleEdgeIndex(widget.buttonStyle, edge)
    }

    override fun isMatchParent(widget: Widget): Boolean {
        // With lock size off, the button fills the space given by createLayoutParams.
        return !(widget as StyledButton).isLockSize
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        super.bindContent(context, view, widget)

        // To "cut off" lines that may go out of element bounds.
        (view as ViewGroup).clipChildren = true
    }
}
