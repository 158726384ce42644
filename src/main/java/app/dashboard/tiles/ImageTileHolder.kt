/*
 * Prepares an image tile from the theme. In init a template is built with an image icon name, the
 * secondary text color and the tile background color. The tile view then receives that template
 * through setImageUrl. The holder passes its IMAGE mode and the binding's views to TileViewHolder.
 */
package app.dashboard.tiles

import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.ImageTileTemplate
import com.google.android.material.color.MaterialColors
import ui.binding.ImageTileBinding

class ImageTileHolder(
    binding: ImageTileBinding
) : TileViewHolder(
    TileMode.IMAGE,
    binding.root,
    binding.tile,
    binding.tileDescription,
    binding.tapDescription,
    binding.check
) {
    init {
        val template = ImageTileTemplate().apply {
            // The icon name is a string resource read through the tile view's Resources.
            iconName = binding.tile.resources.getString(ResourceIds.imageIconName)
            textColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.secondaryColor
            )
            tileColor = MaterialColors.getColor(
                binding.tile,
                ThemeAttrs.tileBackgroundColor
            )
        }
        val tile = Tile().apply {
            dataStreams = arrayOf(
                DataStream()
            )
        }

        binding.tile.run {
            setImageUrl(template)
        }
    }
}
