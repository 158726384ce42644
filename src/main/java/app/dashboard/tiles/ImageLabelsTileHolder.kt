/*
 * Builds an image-with-labels tile: a template holding an image icon, per-label colors and names,
 * plus three fixed data streams, all bound into the tile view. One content color from the theme is
 * reused for the text and for every label. After the streams are made, two label views get a fixed
 * text size, the template and tile are bound, and the tile's switch is disabled last. Each
 * findViewById uses a safe call, so a view id absent from the layout is skipped instead of
 * failing.
 */
package app.dashboard.tiles

import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import app.util2.DeviceUtils
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.enums.PinType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.theme.LabelValueView
import cc.zenbefen.theme.material.ZenbefenSwitch
import com.google.android.material.color.MaterialColors
import ui.binding.ImageLabelsTileBinding

class ImageLabelsTileHolder(
    binding: ImageLabelsTileBinding
) : TileViewHolder(
    TileMode.IMAGE_LABELS,
    binding.root,
    binding.tile,
    binding.tileDescription,
    binding.tapDescription,
    binding.check
) {

    init {
        val color = MaterialColors.getColor(
            binding.tile,
            ThemeAttrs.contentColor
        )

        // The label icon name is read once and assigned to every label in the loop below.
        val icon =
            binding.tile.resources.getString(ResourceIds.labelIconName)

        val template = ImageLabelsTileTemplate().apply {
            iconName =
                binding.tile.resources.getString(ResourceIds.imageIconName)
            fontSize = FontSize.MEDIUM
            textColor = color
            tileColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.tileBackgroundColor
            )
            switchColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.accentColor
            )
            // Names are one-based: index 0 becomes Label 1 and index 1 becomes Label 2, for
            // however many labels the template holds.
            labels.forEachIndexed { i, label ->
                label.run {
                    name = "Label ${i + 1}"
                    valueColor = color
                    nameColor = color
                    iconColor = color
                    this.icon = icon
                }
            }
        }

        val tile = Tile().apply {
            // Two streams carry Celsius values 25 and 24 on a 0 to 100 double type. The third is
            // an integer limited to 0 and 1, starting at 0, with a percentage unit.
            dataStreams = arrayOf(
                DataStream(
                    1,
                    "",
                    1,
                    PinType.VIRTUAL,
                    DoubleValueType(0f, 100f, DecimalsFormat.FRACTION_2)
                ).apply {
                    units = MeasurementUnit.Celsius
                    value = "25"
                },
                DataStream(
                    2,
                    "",
                    2,
                    PinType.VIRTUAL,
                    DoubleValueType(0f, 100f, DecimalsFormat.FRACTION_2)
                ).apply {
                    units = MeasurementUnit.Celsius
                    value = "24"
                },
                DataStream(
                    3,
                    "",
                    3,
                    PinType.VIRTUAL,
                    IntValueType(0, 1)
                ).apply {
                    units = MeasurementUnit.Percentage
                    value = "0"
                }
            )
        }

       // Computed once from 32 sp and the tile's context, then applied to the first two label
       // views only.
       val  tileLabelTextSize = DeviceUtils.spToPx(32f, binding.tile.context)
        binding.tile.findViewById<LabelValueView>(ViewIds.labelValue1)?.setTextSize(tileLabelTextSize)
        binding.tile.findViewById<LabelValueView>(ViewIds.labelValue2)?.setTextSize(tileLabelTextSize)

        binding.tile.bindTile(
           template, tile
        )

        // Disabling the switch happens after bindTile, so it is the final change made to that view
        // in this setup.
        binding.tile.findViewById<ZenbefenSwitch>(ViewIds.tileSwitch)?.isEnabled = false
    }
}
