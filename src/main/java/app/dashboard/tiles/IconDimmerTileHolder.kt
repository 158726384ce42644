/*
 * Builds an icon dimmer tile from theme colors and a single percentage stream, then pushes both
 * into the tile view. Text and icon share the inactive content color. The level bar uses the
 * active color for its filled part and the inactive color behind it. The view receives the
 * template first through applyTemplate, then applyTile with the tile, the same template and a
 * false flag.
 */
package app.dashboard.tiles

import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.IconDimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import com.google.android.material.color.MaterialColors
import ui.binding.IconDimmerTileBinding

class IconDimmerTileHolder(
    binding: IconDimmerTileBinding
) : TileViewHolder(
    TileMode.ICON_DIMMER,
    binding.root,
    binding.tile,
    binding.tileDescription,
    binding.tapDescription,
    binding.check
) {

    init {
        val template = IconDimmerTileTemplate().apply {
            // The icon background is a circle. The icon name is read from string resources through
            // the root view's Resources.
            iconBgShape = Shape.CIRCLE
            textColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.inactiveContentColor
            )
            iconColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.inactiveContentColor
            )
            levelFgColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.activeColor
            )
            levelBgColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.inactiveColor
            )
            tileColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.tileBackgroundColor
            )
            iconName =
                binding.root.resources.getString(ResourceIds.dimmerIconName)
            icon =
                binding.root.resources.getString(ResourceIds.dimmerIconName)
        }

        val tile = Tile().apply {
            dataStreams = arrayOf(
                DataStream().apply {
                    // With a 0 to 100 range and a value of 50, the dimmer level sits halfway.
                    valueType = DoubleValueType(0f, 100f, DecimalsFormat.NO_FRACTION)
                    units = MeasurementUnit.Percentage
                    this.value = "50"
                }
            )
        }

        binding.tile.run {
            // State changes are disabled before any template is applied.
            setStateChangeSupported(false)
            applyTemplate(template)
            applyTile(
                tile,
                template,
                false
            )
        }
    }
}
