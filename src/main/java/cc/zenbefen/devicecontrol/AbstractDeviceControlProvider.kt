/*
 * Builds Android Controls API entries from dashboard tiles. It picks the device type, control
 * template, icon and status text by the tile template's class and by which of the tile's numbered
 * data streams hold values. The private companion helpers do that mapping, and statefullControl
 * and statelessControl assemble a Control from them. When a ControlAction is passed in,
 * getTemplate shows the action's new state or value instead of the stream's stored one, so a
 * control rebuilt right after an action matches that action. getButtonDataStream and
 * getRangeDataStream return streams from the same slot numbers that getTemplate reads for its
 * toggles and ranges.
 */
package cc.zenbefen.devicecontrol

import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Icon
import android.service.controls.Control
import android.service.controls.DeviceTypes
import android.service.controls.actions.BooleanAction
import android.service.controls.actions.ControlAction
import android.service.controls.actions.FloatAction
import android.service.controls.templates.ControlButton
import android.service.controls.templates.ControlTemplate
import android.service.controls.templates.RangeTemplate
import android.service.controls.templates.StatelessTemplate
import android.service.controls.templates.ToggleRangeTemplate
import android.service.controls.templates.ToggleTemplate
import cc.zenbefen.devicecontrol.ZenbefenControlsProviderService.Companion.controlId
import cc.zenbefen.devicecontrol.ZenbefenControlsProviderService.Companion.templateId
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.AbstractButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.AbstractDimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.utils.IconFontDrawable
import cc.zenbefen.theme.utils.ThemeIcons
import app.util2.ColorHelper
import app.util2.NumberParser
import app.util2.StringUtils.unescapeHexChar

abstract class AbstractDeviceControlProvider : DeviceControlProvider {

    companion object {

        /**
         * Takes the icon name from the tile, then the template, then the theme default. It renders
         * that name as a white glyph of size 16 into a square bitmap 16 dp wide, converted to
         * pixels. It returns null, so the control gets no custom icon, when the chosen name is
         * null or empty.
         */
        private fun Context.getControlIcon(tile: Tile, template: TileTemplate): Icon? {
            val icon = tile.iconName ?: template.iconName ?: ThemeIcons.getDefaultIcon().code

            return if (icon != null && icon.isNotEmpty()) {
                @Suppress("MagicNumber")
                val drawable = IconFontDrawable.builder(this)
                    .icon(unescapeHexChar(icon))
                    .size(16F)
                    .color(Color.WHITE)
                    .build()

                // If the bitmap conversion yields null, the let is skipped and the function
                // returns null.
                @Suppress("MagicNumber")
                ColorHelper.drawableToSquareBitmap(drawable, dpToPxInt(16))?.let {
                    Icon.createWithBitmap(it)
                }
            } else {
                null
            }
        }

        /**
         * Button and dimmer modes map to on/off. Colour-brightness, labels and image-labels map to
         * viewstream when their slot 1, 3 or 2 stream is non-empty, and to on/off otherwise. Any
         * other mode is viewstream.
         */
        private fun getDeviceType(tile: Tile, template: TileTemplate): Int {
            // A template with no mode returns viewstream at once through the elvis return,
            // skipping the when.
            return when (template.mode ?: return DeviceTypes.TYPE_GENERIC_VIEWSTREAM) {
                TileMode.BUTTON, TileMode.ICON_BUTTON, TileMode.DIMMER, TileMode.ICON_DIMMER -> {
                    DeviceTypes.TYPE_GENERIC_ON_OFF
                }
                TileMode.COLOR_BRIGHTNESS -> {
                    if (tile.getDataStream(1)?.isNotEmpty() == true) {
                        DeviceTypes.TYPE_GENERIC_VIEWSTREAM
                    } else {
                        DeviceTypes.TYPE_GENERIC_ON_OFF
                    }
                }
                TileMode.LABELS -> {
                    if (tile.getDataStream(3)?.isNotEmpty() == true) {
                        DeviceTypes.TYPE_GENERIC_VIEWSTREAM
                    } else {
                        DeviceTypes.TYPE_GENERIC_ON_OFF
                    }
                }
                TileMode.IMAGE_LABELS -> {
                    if (tile.getDataStream(2)?.isNotEmpty() == true) {
                        DeviceTypes.TYPE_GENERIC_VIEWSTREAM
                    } else {
                        DeviceTypes.TYPE_GENERIC_ON_OFF
                    }
                }
                else -> {
                    DeviceTypes.TYPE_GENERIC_VIEWSTREAM
                }
            }
        }

        /**
         * Chooses the Controls template by template class and interaction, and every branch uses
         * templateId(index, tile). A given action overrides stored state: a BooleanAction sets the
         * toggle and a FloatAction sets the range value.
         */
        private fun getTemplate(
            index: Int,
            tile: Tile,
            template: TileTemplate,
            action: ControlAction? = null,
        ): ControlTemplate {
            return if (template is AbstractButtonTileTemplate) {
                when (template.interaction) {
                    Interaction.BUTTON -> {
                        // Only a BooleanAction supplies the new state; any other action, or none,
                        // falls back to the first stream's stored value.
                        val isOn = if (action is BooleanAction) {
                            action.newState
                        } else {
                            ButtonSwitchValueHelper.isStateOn(tile.firstDataStream, tile.firstDataStream?.value)
                        }

                        ToggleTemplate(
                            templateId(index, tile),
                            ControlButton(isOn, "Tap")
                        )
                    }
                    else -> {
                        // Interactions other than BUTTON give a stateless template, so the control
                        // shows no on/off state.
                        StatelessTemplate(templateId(index, tile))
                    }
                }
            } else if (template is AbstractDimmerTileTemplate) {
                when (template.interaction) {
                    Interaction.BUTTON -> {
                        val isOn = if (action is BooleanAction) {
                            action.newState
                        } else {
                            ButtonSwitchValueHelper.isStateOn(tile.firstDataStream, tile.firstDataStream?.value)
                        }

                        ToggleTemplate(
                            templateId(index, tile),
                            ControlButton(isOn, "Tap")
                        )
                    }
                    Interaction.STEP -> {
                        // Without a first stream the range defaults to 0 to 100; with one, its
                        // widget min and max are used, with 0 and 100 passed as defaults.
                        val minValue = tile.firstDataStream?.getWidgetMin(0) ?: 0F
                        val maxValue = tile.firstDataStream?.getWidgetMax(100) ?: 100F
                        val currentValue = if (action is FloatAction) {
                            action.newValue
                        } else {
                            // A value that fails to parse falls back to minValue, so the slider
                            // sits at its bottom end.
                            NumberParser.parseFloat(tile.firstDataStream?.value, minValue)
                        }

                        val step = template.step
                        // The stream's max fraction digits set the format, e.g. 1 gives "%.1f" and
                        // shows 42.5; with no decimals format it becomes "%.0f".
                        val decimals = tile.firstDataStream?.decimalsFormat?.maxFractionDigits ?: 0

                        RangeTemplate(
                            templateId(index, tile),
                            minValue,
                            maxValue,
                            currentValue,
                            step,
                            "%.${decimals}f"
                        )
                    }
                    else -> {
                        StatelessTemplate(templateId(index, tile))
                    }
                }
            } else if (template is ColorBrightnessTileTemplate) {
                val colorStream = tile.getDataStream(1)
                val brightnessStream = tile.getDataStream(2)

                // Slot 1 holds the colour stream and slot 2 the brightness stream. Both present
                // gives a toggle with a slider, one present gives only a toggle or only a slider,
                // and neither gives a stateless template.
                if (brightnessStream != null && brightnessStream.isNotEmpty() &&
                    colorStream != null && colorStream.isNotEmpty()
                ) {
                    val minValue = brightnessStream.getWidgetMin(0)
                    val maxValue = brightnessStream.getWidgetMax(100)
                    // The slider moves in hundredths of the span, e.g. min 0 and max 255 give a
                    // step of 2.55.
                    val step = (maxValue - minValue) / 100F

                    val isOn = if (action is BooleanAction) {
                        action.newState
                    } else {
                        // The toggle state is read from dataStreams[1] by direct list index, while
                        // the emptiness check above went through getDataStream(1).
                        ButtonSwitchValueHelper.isStateOn(tile.dataStreams[1], tile.dataStreams[1]?.value)
                    }

                    val currentValue = if (action is FloatAction) {
                        action.newValue
                    } else {
                        NumberParser.parseFloat(brightnessStream.value, minValue)
                    }

                    val decimals = brightnessStream.decimalsFormat?.maxFractionDigits ?: 0

                    // The inner RangeTemplate reuses the same template id as the outer toggle.
                    ToggleRangeTemplate(
                        templateId(index, tile),
                        isOn,
                        "Tap",
                        RangeTemplate(
                            templateId(index, tile),
                            minValue,
                            maxValue,
                            currentValue,
                            step,
                            "%.${decimals}f"
                        )
                    )
                } else if (colorStream != null && colorStream.isNotEmpty()) {
                    val isOn = if (action is BooleanAction) {
                        action.newState
                    } else {
                        ButtonSwitchValueHelper.isStateOn(tile.dataStreams[1], tile.dataStreams[1]?.value)
                    }

                    ToggleTemplate(
                        templateId(index, tile),
                        ControlButton(isOn, "Tap")
                    )
                } else if (brightnessStream != null && brightnessStream.isNotEmpty()) {
                    val minValue = brightnessStream.getWidgetMin(0)
                    val maxValue = brightnessStream.getWidgetMax(100)
                    val step = (maxValue - minValue) / 100F

                    val currentValue = if (action is FloatAction) {
                        action.newValue
                    } else {
                        NumberParser.parseFloat(brightnessStream.value, minValue)
                    }

                    val decimals = brightnessStream.decimalsFormat?.maxFractionDigits ?: 0

                    RangeTemplate(
                        templateId(index, tile),
                        minValue,
                        maxValue,
                        currentValue,
                        step,
                        "%.${decimals}f"
                    )
                } else {
                    StatelessTemplate(templateId(index, tile))
                }
            } else if (template is LabelsTileTemplate) {
                // Labels templates use slot 3 as the on/off stream; with it absent or empty the
                // control is stateless.
                val monitorStream = tile.getDataStream(3)

                if (monitorStream != null && monitorStream.isNotEmpty()) {
                    val isOn = if (action is BooleanAction) {
                        action.newState
                    } else {
                        ButtonSwitchValueHelper.isStateOn(monitorStream, monitorStream.value)
                    }

                    ToggleTemplate(
                        templateId(index, tile),
                        ControlButton(isOn, "Tap")
                    )
                } else {
                    StatelessTemplate(templateId(index, tile))
                }
            } else if (template is ImageLabelsTileTemplate) {
                // Image-labels templates use slot 2 in the same role.
                val monitorStream = tile.getDataStream(2)

                if (monitorStream != null && monitorStream.isNotEmpty()) {
                    val isOn = if (action is BooleanAction) {
                        action.newState
                    } else {
                        ButtonSwitchValueHelper.isStateOn(monitorStream, monitorStream.value)
                    }

                    ToggleTemplate(
                        templateId(index, tile),
                        ControlButton(isOn, "Tap")
                    )
                } else {
                    StatelessTemplate(templateId(index, tile))
                }
            } else {
                // Any other template class is stateless.
                StatelessTemplate(templateId(index, tile))
            }
        }

        /**
         * Chooses the stream whose formatted value becomes the control's status text. Labels
         * templates take the first non-empty stream among slots 0 to 3, and image-labels among
         * slots 0 to 2; both ranges are inclusive, and the result may be null.
         */
        private fun getValueDataStream(tile: Tile, template: TileTemplate): DataStream? {
            return when (template) {
                is AbstractButtonTileTemplate -> tile.firstDataStream
                is AbstractDimmerTileTemplate -> tile.firstDataStream
                is ColorBrightnessTileTemplate -> tile.getDataStream(2)
                is LabelsTileTemplate -> tile.dataStreams.slice(0..3).firstOrNull { it.isNotEmpty() }
                is ImageLabelsTileTemplate -> tile.dataStreams.slice(0..2).firstOrNull { it.isNotEmpty() }
                else -> tile.firstDataStream
            }
        }
    }

    /**
     * Returns the stream behind a control's on/off state, using the slot numbers getTemplate reads
     * for toggles: 1 for colour-brightness, 3 for labels, 2 for image-labels, otherwise the first
     * stream.
     */
    override fun getButtonDataStream(tile: Tile, template: TileTemplate): DataStream? {
        return when (template) {
            is ColorBrightnessTileTemplate -> {
                tile.getDataStream(1)
            }
            is LabelsTileTemplate -> {
                tile.getDataStream(3)
            }
            is ImageLabelsTileTemplate -> {
                tile.getDataStream(2)
            }
            else -> {
                tile.firstDataStream
            }
        }
    }

    /**
     * Returns the stream behind a slider: the first stream for dimmers, slot 2 for
     * colour-brightness, and null for any other template.
     */
    override fun getRangeDataStream(tile: Tile, template: TileTemplate): DataStream? {
        return when (template) {
            is AbstractDimmerTileTemplate -> {
                tile.firstDataStream
            }
            is ColorBrightnessTileTemplate -> {
                tile.getDataStream(2)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Builds a stateful control whose template reflects the action when one is given; the status
     * is always set to OK.
     */
    @Suppress("LongParameterList")
    override fun statefullControl(
        context: Context,
        index: Int,
        tile: Tile,
        template: TileTemplate,
        organization: Organization,
        pendingIntent: PendingIntent,
        action: ControlAction?
    ): Control {

        return Control.StatefulBuilder(
                controlId(index, tile),
                pendingIntent
            )
            .setTitle(tile.deviceName)
            .setSubtitle(template.name)
            .setStructure(organization.name)
            .setDeviceType(getDeviceType(tile, template))
            .setControlTemplate(getTemplate(index, tile, template, action))
            .setCustomIcon(context.getControlIcon(tile, template))
            .setStatus(Control.STATUS_OK)
            .apply {
                // Status text is set only when a value stream exists and is non-empty; it is
                // formatted through WidgetDisplayValue from that stream's own value.
                getValueDataStream(tile, template)?.takeIf { it.isNotEmpty() }?.let { ds ->
                    setStatusText(
                        WidgetDisplayValue.builder()
                            .dataStream(ds)
                            .value(ds.value)
                            .build()
                            .formattedValue
                    )
                }
            }
            .build()
    }

    /**
     * Builds a control with no template or status text. A null template name becomes an empty
     * subtitle here, while the stateful builder passes the name as it is.
     */
    override fun statelessControl(
        context: Context,
        index: Int,
        tile: Tile,
        template: TileTemplate,
        organization: Organization,
        pendingIntent: PendingIntent
    ): Control {
        return Control.StatelessBuilder(
            controlId(index, tile),
            pendingIntent
        )
            .setTitle(tile.deviceName)
            .setSubtitle(template.name ?: "")
            .setStructure(organization.name)
            .setDeviceType(getDeviceType(tile, template))
            .setCustomIcon(context.getControlIcon(tile, template))
            .build()
    }
}
