/*
 * Builds a labels tile from theme colors and four fixed data streams, then hands both to the tile
 * view in one setTemplateWithTile call. A single content color covers the template text and every
 * label's value, name and icon. Each label is named by its position. Three label views get a fixed
 * text size before binding, and the tile's switch is disabled afterwards. Views are looked up with
 * safe calls, so an id absent from the layout is simply skipped.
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
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import cc.zenbefen.theme.LabelValueView
import cc.zenbefen.theme.material.ZenbefenSwitch
import com.google.android.material.color.MaterialColors
import ui.binding.LabelsTileBinding

class LabelsTileHolder(
    binding: LabelsTileBinding
) : TileViewHolder(
    TileMode.LABELS,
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

        // The icon name is read once from resources and then shared by all labels.
        val icon =
            binding.tile.resources.getString(ResourceIds.labelIconName)

        val template = LabelsTileTemplate().apply {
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
            // Index i becomes Value i + 1, so three labels, for example, would be named Value 1,
            // Value 2 and Value 3.
            labels.forEachIndexed { i, label ->
                label.run {
                    name = "Value ${i + 1}"
                    valueColor = color
                    nameColor = color
                    iconColor = color
                    this.icon = icon
                }
            }
        }

        val tile = Tile().apply {
            // The first three streams are Celsius doubles from 0 to 100, all set to 22. The fourth
            // is an integer restricted to 0 and 1, starting at 0, with a percentage unit.
            dataStreams = arrayOf(
                DataStream(
                    1,
                    "",
                    0,
                    PinType.VIRTUAL,
                    DoubleValueType(0f, 100f, DecimalsFormat.FRACTION_2)
                ).apply {
                    units = MeasurementUnit.Celsius
                    value = "22"
                },
                DataStream(
                    2,
                    "",
                    1,
                    PinType.VIRTUAL,
                    DoubleValueType(0f, 100f, DecimalsFormat.FRACTION_2)
                ).apply {
                    units = MeasurementUnit.Celsius
                    value = "22"
                },
                DataStream(
                    3,
                    "",
                    2,
                    PinType.VIRTUAL,
                    DoubleValueType(0f, 100f, DecimalsFormat.FRACTION_2)
                ).apply {
                    units = MeasurementUnit.Celsius
                    value = "22"
                },
                DataStream(
                    4,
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

        // The size is derived once from 32 sp and the tile context and reused for all three label
        // views, so they render alike.
        val  tileLabelTextSize = DeviceUtils.spToPx(32f, binding.tile.context)
        binding.tile.findViewById<LabelValueView>(ViewIds.labelValue1)?.setTextSize(tileLabelTextSize)
        binding.tile.findViewById<LabelValueView>(ViewIds.labelValue2)?.setTextSize(tileLabelTextSize)
        binding.tile.findViewById<LabelValueView>(ViewIds.labelValue3)?.setTextSize(tileLabelTextSize)

        // Template and tile are bound together after the text sizes are set.
        binding.tile.setTemplateWithTile(template, tile)

        // The switch is disabled after binding. If ViewIds.tileSwitch is not found, nothing
        // happens.
        binding.tile.findViewById<ZenbefenSwitch>(ViewIds.tileSwitch)?.isEnabled = false
    }
}
