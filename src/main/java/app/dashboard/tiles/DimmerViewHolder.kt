/*
 * Builds a static sample of a dimmer tile for a list row. Theme colors for text, level and
 * background plus a dimmer icon go into a template, and a single percentage stream is set to 50.
 * The value text is enlarged to 48sp when that view exists. The template is applied to the view
 * before the tile and template are bound together with state changes turned off.
 */
package app.dashboard.tiles

import android.util.TypedValue
import android.widget.TextView
import app.res3.ThemeAttrs
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.DimmerTileTemplate
import colors.resolveColor
import databinding.DimmerTileBinding
import app.resources5.ResourceIds

internal class DimmerViewHolder(binding: DimmerTileBinding) : TileViewHolder(
    TileMode.DIMMER, binding.root, binding.tile, binding.tileDescription,
    binding.tapDescription, binding.check
) {
    init {
        val template = DimmerTileTemplate()
        template.textColor = resolveColor(binding.tile, ThemeAttrs.tileContentColor)
        template.levelColor = resolveColor(binding.tile, ThemeAttrs.tileAccentColor)
        template.tileColor = resolveColor(binding.tile, ThemeAttrs.tileBackgroundColor)
        template.iconName = binding.tile.getResources().getString(ResourceIds.dimmerIcon)

        val tile = Tile()
        val stream = DataStream()
        // The stream is a double from 0 to 100 shown with no fraction digits, so the sample value
        // 50 reads as 50 percent, half the level range.
        stream.valueType = DoubleValueType(0f, 100f, DecimalsFormat.NO_FRACTION)
        stream.setUnits(MeasurementUnit.Percentage)
        stream.setValue("50")
        tile.dataStreams = arrayOf<DataStream>(stream)

        val valueTextView = binding.tile.findViewById<TextView?>(ViewIds.tileValue)
        if (valueTextView != null) {
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48f)
        }

        binding.tile.setStateChangeSupported(false)
        binding.tile.applyTemplate(template)
        binding.tile.bindTile(tile, template, false)
    }
}
