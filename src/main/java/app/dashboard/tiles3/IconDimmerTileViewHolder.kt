/*
 * Binds a tile and its icon-dimmer template onto an IconDimmerTileLayout. bindTile casts the
 * template and delegates to bindIconDimmerTile. That method runs the base binding and applies the
 * template with the tile's icon name before applying the tile with the template and animate flag.
 * Unlike the dimmer holder, it does not set state-change support here. setSelectedListener
 * forwards a slider listener, or null, to the layout.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.IconDimmerTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.SliderTile
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconDimmerTileTemplate

class IconDimmerTileViewHolder(itemView : IconDimmerTileLayout) : TileViewHolder(itemView) {
    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        bindIconDimmerTile(tile, tileTemplate as IconDimmerTileTemplate, animate)
    }

    fun setSelectedListener(listener : SliderTile.OnSelectedChangedListener?) {
        (layout as IconDimmerTileLayout).setOnSelectedChangedListener(listener)
    }

    fun bindIconDimmerTile(tile : Tile, tileTemplate : IconDimmerTileTemplate, animate : Boolean ) {
        super.bindTile(tile, tileTemplate, animate)
        (layout as IconDimmerTileLayout).applyTemplate(tileTemplate, tile.iconName)
        (layout as IconDimmerTileLayout).applyTile(tile, tileTemplate, animate)
    }
}
