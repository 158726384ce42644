/*
 * Builds a new, themed tile template for a requested TileMode. buildTemplate takes a name and ID
 * from the existing WelteRa collection and constructs the mode-specific template. It fills the
 * colors from Material theme attributes with fixed fallbacks and calls init() on the result, after
 * which createTileTemplate sets the grid column count. The factory keeps no state and does not add
 * the template to the collection it reads. Modes without a branch get the same page template as
 * TileMode.PAGE.
 */
package app.weltera

import com.google.android.material.color.MaterialColors
import android.content.Context
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import app.res3.ThemeAttrs
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.DimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconDimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.PageTileTemplate
import cc.zenbefen.model.core.widget.displays.ColorRamp

/**
 * Shares its simple name with the supertype, hence the qualified app.factory.TileTemplateFactory.
 */
class TileTemplateFactory : app.factory.TileTemplateFactory {

    /**
     * Returns an initialized template whose ID and name come from tiles when it is given, or from
     * defaults when tiles is null.
     */
    private fun buildTemplate(context: Context, tiles: WelteRa?, mode: TileMode) : TileTemplate  {
        // The card color is resolved once and becomes the tile background in every branch. The
        // -0x1 literal is only the fallback when colorCard is unresolved.
        val cardColor = MaterialColors.getColor(context, ThemeAttrs.colorCard, -0x1)
        // The name counts existing templates plus one, so three templates already present give
        // "Template 4". A null tiles gives "New Template".
        val templateName = tiles?.let {
            String.format("Template %s", 1 + it.templates.size)
        } ?: "New Template"

        // The ID comes from nextTileTemplateId, widened to Long, and with null tiles every
        // template gets ID 0.
        val templateId = tiles?.let {
            it.nextTileTemplateId.toLong()
        } ?: 0L

        // Each branch ends with an upcast to TileTemplate so the when expression has that single
        // type, which also() and the return rely on.
        return when (mode) {
            TileMode.BUTTON -> {
                    val buttonTemplate = ButtonTileTemplate(templateId)
                    buttonTemplate.name = templateName

                    // The button range runs from 0 to 1, while the dimmer branches below use 0 to
                    // 255.
                    buttonTemplate.buttonLow = 0.0f
                    buttonTemplate.buttonHigh = 1.0f
                    val contentColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, Color.LTGRAY)
                    // The off state gets a card-colored tile with content-colored icon and text.
                    // The on state differs only in its tile color, taken from colorPrimary.
                    val stateOff = buttonTemplate.stateOff
                    stateOff.tileColor = cardColor
                    stateOff.iconColor = contentColor
                    stateOff.textColor = contentColor
                    val stateOn = buttonTemplate.stateOn
                    val buttonOnColor = MaterialColors.getColor(context, ThemeAttrs.colorPrimary, Color.LTGRAY)
                    stateOn.tileColor = buttonOnColor
                    stateOn.iconColor = contentColor
                    stateOn.textColor = contentColor

                    buttonTemplate as TileTemplate
                }

            TileMode.DIMMER -> {
                    val dimmerTemplate = DimmerTileTemplate(templateId)

                    dimmerTemplate.name = templateName

                    // Dimmer range is 0 to 255. colorContent drives the text and colorPrimary the
                    // level color, and both fall back to the same literal.
                    dimmerTemplate.dimmerMin = 0f
                    dimmerTemplate.dimmerMax = 255f
                    dimmerTemplate.textColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, -0x333334)
                    dimmerTemplate.tileColor = cardColor
                    dimmerTemplate.levelColor = MaterialColors.getColor(context, ThemeAttrs.colorPrimary, -0x333334)

                    dimmerTemplate as TileTemplate
                }

            TileMode.ICON_BUTTON -> {
                val iconButtonTemplate = IconButtonTileTemplate(templateId)
                iconButtonTemplate.name = templateName

                iconButtonTemplate.buttonLow = 0.0f
                iconButtonTemplate.buttonHigh = 1.0f

                val contentColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, Color.LTGRAY)

                // Unlike the plain button, the text color here is one field on the template rather
                // than per state, so both states share contentColor.
                iconButtonTemplate.stateOff.tileColor = cardColor
                iconButtonTemplate.stateOff.iconColor = contentColor

                val buttonOnColor = MaterialColors.getColor(context, ThemeAttrs.colorPrimary, Color.LTGRAY)
                iconButtonTemplate.stateOn.tileColor = buttonOnColor
                iconButtonTemplate.stateOn.iconColor = contentColor

                iconButtonTemplate.textColor = contentColor

                iconButtonTemplate as TileTemplate
            }

            TileMode.ICON_DIMMER -> {

                val iconDimmerTemplate = IconDimmerTileTemplate(templateId)
                iconDimmerTemplate.name = templateName

                iconDimmerTemplate.dimmerMin = 0f
                iconDimmerTemplate.dimmerMax = 255f

                // One content color feeds the text, the level foreground and a translucent level
                // background.
                val textColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, -0x333334)

                iconDimmerTemplate.textColor = textColor

                // Alpha 120 of 255 is about 47% opacity, so the level background is a faded copy
                // of the text color.
                iconDimmerTemplate.levelBgColor = ColorUtils.setAlphaComponent(textColor, 120)
                iconDimmerTemplate.levelFgColor = textColor

                iconDimmerTemplate.tileColor = cardColor
                iconDimmerTemplate.iconColor = MaterialColors.getColor(context, ThemeAttrs.colorPrimary, -0x333334)

                iconDimmerTemplate as TileTemplate
            }

            // No value range is set here, unlike the dimmer branches, only the name and colors.
            TileMode.COLOR_BRIGHTNESS -> {

                val colorBrightnessTemplate = ColorBrightnessTileTemplate(templateId)
                colorBrightnessTemplate.name = templateName


                val textColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, -0x333334)
                colorBrightnessTemplate.textColor = textColor
                colorBrightnessTemplate.tileColor = cardColor
                colorBrightnessTemplate.iconColor = MaterialColors.getColor(context, ThemeAttrs.colorPrimary, -0x333334)

                colorBrightnessTemplate as TileTemplate
            }

            TileMode.LABELS -> {
                val labelsTemplate = LabelsTileTemplate(templateId)
                labelsTemplate.name = templateName

                labelsTemplate.tileColor = cardColor
                // switchColor falls back to Color.GREEN when colorPrimary is unresolved.
                labelsTemplate.switchColor = MaterialColors.getColor(context, ThemeAttrs.colorPrimary, Color.GREEN)

                val textColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, -0x333334)
                labelsTemplate.textColor = textColor

                // Only labels that exist right after construction are recolored, because this runs
                // before init(). A template with no labels skips the loop.
                for (label in labelsTemplate.labels) {
                    label.iconColor = textColor
                    label.nameColor = textColor
                    label.valueColor = textColor
                }

                labelsTemplate as TileTemplate
            }

            TileMode.IMAGE -> {

                val imageTemplate = ImageTileTemplate(templateId)

                imageTemplate.name = templateName
                imageTemplate.tileColor = cardColor
                imageTemplate.textColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, -0x333334)

                imageTemplate as TileTemplate
            }

            TileMode.PAGE -> {
                val pageTemplate = PageTileTemplate(templateId)

                pageTemplate.name = templateName
                pageTemplate.textColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, -0x333334)
                pageTemplate.tileColor = cardColor

                pageTemplate as TileTemplate
            }

            TileMode.IMAGE_LABELS -> {

                val imageLabelsTemplate = ImageLabelsTileTemplate(templateId)

                imageLabelsTemplate.name = templateName
                imageLabelsTemplate.tileColor = cardColor
                // Uses the same color scheme as the LABELS branch, applied to
                // ImageLabelsTileTemplate.
                imageLabelsTemplate.switchColor = MaterialColors.getColor(context, ThemeAttrs.colorPrimary, Color.GREEN)

                val textColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, -0x333334)
                imageLabelsTemplate.textColor = textColor

                for (label in imageLabelsTemplate.labels) {
                    label.iconColor = textColor
                    label.nameColor = textColor
                    label.valueColor = textColor
                }

                imageLabelsTemplate as TileTemplate
            }

            TileMode.GAUGE -> {
                val gaugeTemplate = GaugeTileTemplate(templateId)

                gaugeTemplate.name = templateName
                gaugeTemplate.tileColor = cardColor

                val textColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, -0x333334)

                gaugeTemplate.valueColor = textColor
                gaugeTemplate.labelColor = textColor
                gaugeTemplate.iconColor = textColor

                // Gauge defaults: the value is shown and the label hidden, with a circle indicator
                // in the secondary color. The line is 50 wide and drawn with a single-color ramp
                // from colorPrimary.
                gaugeTemplate.isShowLabel = false
                gaugeTemplate.isShowValue = true
                gaugeTemplate.indicator = GaugeTileTemplate.TileGaugeIndicator.CIRCLE
                // 0xff00ff00 is a Long literal in Kotlin because it exceeds Int.MAX_VALUE, and
                // toInt() keeps the same 32 bits as the fallback ARGB int.
                gaugeTemplate.indicatorColor = MaterialColors.getColor(context, ThemeAttrs.colorSecondary, 0xff00ff00.toInt())

                gaugeTemplate.lineColorRamp = ColorRamp(MaterialColors.getColor(context, ThemeAttrs.colorPrimary, 0xff00ff00.toInt()))
                gaugeTemplate.lineWidth = 50

                gaugeTemplate as TileTemplate
            }

            else -> {
                // Handles any mode without its own branch exactly like the PAGE branch, so an
                // unlisted mode yields a PageTileTemplate.
                val pageTemplate = PageTileTemplate(templateId)

                pageTemplate.name = templateName
                pageTemplate.textColor = MaterialColors.getColor(context, ThemeAttrs.colorContent, -0x333334)
                pageTemplate.tileColor = cardColor

                pageTemplate as TileTemplate
            }
        }.also {
            // init() runs once per template, after all the colors and ranges above are set and
            // before createTileTemplate assigns columns.
            it.init()
        }
    }

    /**
     * Builds and initializes the template, then fixes its width to the column count of
     * GridMode.COLUMNS_24 for every mode.
     */
    override fun createTileTemplate(context: Context, tiles: WelteRa?, tileMode: TileMode): TileTemplate {
        val template = buildTemplate(context, tiles, tileMode)

        // This is set after init(), so the returned template carries this column count.
        template.columns = GridMode.COLUMNS_24.columns

        return template
    }

}
