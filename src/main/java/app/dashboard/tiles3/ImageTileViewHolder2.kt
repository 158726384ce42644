/*
 * Binds a tile whose template must be UnknownTileTemplate. The base TileViewHolder binding runs
 * first, and then the template's iconName is given to the ImageTileLayout as its image URL.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.ImageTileLayout
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.UnknownTileTemplate

class ImageTileViewHolder2(itemView: ImageTileLayout) : TileViewHolder(itemView) {
    override fun bindTile(tile: Tile, tileTemplate: TileTemplate, animate: Boolean) {
        // Any template other than UnknownTileTemplate throws here.
        bindUnknownTile(tile, tileTemplate as UnknownTileTemplate, animate)
    }

    fun bindUnknownTile(
        tile: Tile, tileTemplate: UnknownTileTemplate,
        animate: Boolean
    ) {
        // The common tile binding is done before the image URL is set on the layout.
        super.bindTile(tile, tileTemplate, animate)

        (layout as ImageTileLayout).setImageUrl(tileTemplate.iconName)
    }
}
