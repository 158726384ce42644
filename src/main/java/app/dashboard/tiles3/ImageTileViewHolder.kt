/*
 * Binds a tile and its image template onto an ImageTileLayout. bindTile casts the template and
 * delegates to bindImageTile. That method runs the base binding, then hands the template and tile
 * to the layout. The animate flag only reaches the base binding.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.ImageTileLayout
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageTileTemplate

class ImageTileViewHolder(itemView : ImageTileLayout) : TileViewHolder(itemView) {
    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        bindImageTile(tile, tileTemplate as ImageTileTemplate, animate)
    }

    fun bindImageTile(tile : Tile, tileTemplate : ImageTileTemplate, animate : Boolean ) {
        super.bindTile(tile, tileTemplate, animate)
        (layout as ImageTileLayout).bindTile(tileTemplate, tile)
    }
}
