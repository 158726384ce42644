/*
 * Binds a tile and its page template onto a PageTileLayout. bindTile casts the template and
 * delegates to bindPageTile. That method runs the base binding, applies the template's font size,
 * sets the label, and binds the tile with the template. The animate flag only reaches the base
 * binding.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.PageTileLayout
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.PageTileTemplate

class PageTileViewHolder(tileLayout : PageTileLayout) : TileViewHolder(tileLayout) {
    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        bindPageTile(tile, tileTemplate as PageTileTemplate, animate)
    }

    fun bindPageTile(tile : Tile, tileTemplate : PageTileTemplate, animate : Boolean) {
        super.bindTile(tile, tileTemplate, animate)
        (layout as PageTileLayout).fontSize = tileTemplate.fontSize
        (layout as PageTileLayout).setLabel(tileTemplate)
        (layout as PageTileLayout).bindTile(tile, tileTemplate)
    }
}
