/*
 * Configures a gauge tile from theme colors and one fixed data stream, then binds both to the tile
 * view. The holder passes its GAUGE mode and the binding's views to TileViewHolder. All setup runs
 * once in init: a GaugeTileTemplate is filled with colors resolved from theme attributes, a Tile
 * gets a single percentage stream, and bindTile receives the tile and template together.
 */
package app.dashboard.tiles

import app.res3.ThemeAttrs
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate
import cc.zenbefen.model.core.widget.displays.ColorRamp
import com.google.android.material.color.MaterialColors
import ui.binding.GaugeTileBinding

class GaugeTileHolder(
    binding: GaugeTileBinding
) : TileViewHolder(
    TileMode.GAUGE,
    binding.root,
    binding.tile,
    binding.tileDescription,
    binding.tapDescription,
    binding.check
) {

    init {
        val template = GaugeTileTemplate().apply {
            // One resolved content color is shared by the value, label and icon, so the three
            // always match. MaterialColors.getColor throws if the theme does not define the
            // attribute.
            val color = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.contentColor
            )

            valueColor = color
            labelColor = color
            iconColor = color
            tileColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.tileBackgroundColor
            )
            indicatorColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.accentColor
            )

            // The line ramp has two stops in order: the accent color first, then the secondary
            // color.
            lineColorRamp = ColorRamp(
                intArrayOf(
                    MaterialColors.getColor(
                        binding.tile,
                        ThemeAttrs.accentColor
                    ),
                    MaterialColors.getColor(
                        binding.tile,
                        ThemeAttrs.secondaryColor
                    ),
                )
            )
            lineWidth = 50
            isShowValue = true
        }

        val tile = Tile().apply {
            dataStreams = arrayOf(
                DataStream().apply {
                    // A value of 50 in the 0 to 100 range puts the reading at the midpoint of the
                    // gauge.
                    valueType = DoubleValueType(0f, 100f, DecimalsFormat.NO_FRACTION)
                    units = MeasurementUnit.Percentage
                    value = "50"
                }
            )
        }
        binding.tile.bindTile(tile, template)
    }

    companion object {
    }
}
