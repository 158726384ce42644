/*
 * Binds a tile and its gauge template onto a GaugeTileLayout. bindTile casts the template and
 * delegates to bindGaugeTile. That method runs the base binding, applies the template's font size,
 * then binds the tile and template together. The animate flag only reaches the base binding.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.GaugeTileLayout
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate

class GaugeTileViewHolder(tileLayout : GaugeTileLayout) : TileViewHolder(tileLayout) {
    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        bindGaugeTile(tile, tileTemplate as GaugeTileTemplate, animate)
    }

    fun bindGaugeTile(tile : Tile, tileTemplate : GaugeTileTemplate, animate : Boolean) {
        super.bindTile(tile, tileTemplate, animate)
        (layout as GaugeTileLayout).fontSize = tileTemplate.fontSize
        (layout as GaugeTileLayout).bindTile(tile, tileTemplate)
    }
}
