/*
 * Sets up a page tile showing one labelled value. The template carries a medium font, theme text
 * and background colors, a visible tile label and the value name Temp. The tile holds one Celsius
 * stream at 31 on a 0 to 100 range. The value view's text size is fixed before setLabel and
 * bindTile run on the tile view.
 */
package app.dashboard.tiles

import android.util.TypedValue
import android.widget.TextView
import app.res3.ThemeAttrs
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.PageTileTemplate
import com.google.android.material.color.MaterialColors
import ui.binding.PageTileBinding

class PageTileHolder(
    binding: PageTileBinding
) : TileViewHolder(
    TileMode.PAGE,
    binding.root,
    binding.tile,
    binding.tileDescription,
    binding.tapDescription,
    binding.check
) {

    init {
        val template = PageTileTemplate().apply {
            fontSize = FontSize.MEDIUM
            textColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.secondaryColor
            )
            tileColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.tileBackgroundColor
            )
            isShowTileLabel = true
            valueName = "Temp"
        }

        val tile = Tile().apply {
            dataStreams = arrayOf(
                DataStream().apply {
                    valueType = DoubleValueType(0f, 100f, DecimalsFormat.NO_FRACTION)
                    units = MeasurementUnit.Celsius
                    value = "31"
                }
            )
        }

       // COMPLEX_UNIT_SP makes 48 a scaled-pixel size, so it grows with the user's font scale. The
       // safe call skips this step if the page value view is absent.
       binding.tile.findViewById<TextView>(ViewIds.pageValue)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48f)

        binding.tile.run {
            setLabel(template)
            bindTile(tile, template)
        }
    }
}
