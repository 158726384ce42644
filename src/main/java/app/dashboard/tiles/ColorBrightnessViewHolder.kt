/*
 * Builds a static sample of a color-and-brightness tile for a list row, on top of the shared
 * TileViewHolder labelling. A template takes its text, icon and background colors from theme
 * attributes and gets a circular icon background. A Tile gets four data streams, in this order: a
 * sample color, an on value, a mid brightness and an empty stream. The template and the tile are
 * then bound to the view with state changes turned off.
 */
package app.dashboard.tiles

import app.res3.ThemeAttrs
import cc.zenbefen.model.additional.ColorValue
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.datastream.datatype.StringValueType
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import colors.resolveColor
import databinding.ColorBrightnessTileBinding
import app.resources5.ResourceIds

class ColorBrightnessViewHolder internal constructor(binding: ColorBrightnessTileBinding) :
    TileViewHolder(
        TileMode.COLOR_BRIGHTNESS, binding.root, binding.tile, binding.tileDescription,
        binding.tapDescription, binding.check
    ) {
    init {
        val template = ColorBrightnessTileTemplate()
        template.textColor = resolveColor(binding.tile, ThemeAttrs.tileContentColor)
        template.iconBgShape = Shape.CIRCLE
        template.iconColor = resolveColor(binding.tile, ThemeAttrs.tileContentColor)
        template.tileColor = resolveColor(binding.tile, ThemeAttrs.tileBackgroundColor)
        // The same icon resource string is passed to both the icon name setter and the icon
        // setter.
        template.setIconName(binding.root.getResources().getString(ResourceIds.tileIcon))
        template.setIcon(binding.root.getResources().getString(ResourceIds.tileIcon))

        val tile = Tile()
        val dataStream = DataStream()
        dataStream.valueType = StringValueType()
        // The color stream is string-typed, so the accent color is wrapped in a ColorValue with
        // color type 0 and stored as its string form.
        dataStream.setValue(
            ColorValue.Builder()
                .color(resolveColor(binding.tile, ThemeAttrs.tileAccentColor))
                .colorType(0)
                .build().toString()
        )

        val dataStream2 = DataStream()
        dataStream2.valueType = IntValueType(0, 1)
        dataStream2.setValue("1")

        val dataStream3 = DataStream()
        // Brightness is an integer from 0 to 100 in percent, so the sample value 50 sits at half.
        dataStream3.valueType = IntValueType(0, 100)
        dataStream3.setUnits(MeasurementUnit.Percentage)
        dataStream3.setValue("50")

        val dataStream4 = DataStream()
        tile.dataStreams = arrayOf<DataStream>(dataStream, dataStream2, dataStream3, dataStream4)

        binding.tile.setStateChangeSupported(false)
        binding.tile.bindTemplate(template)
        binding.tile.bindTile(tile, false)
    }
}
