/*
 * Shows a tile as locked. Unlike the other tile holders, it skips the base binding and sets the
 * enabled flag and the title itself. It always marks the layout disabled and forces the Locked
 * status, whatever the tile's lifecycle status is.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.SimpleImageTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate

class DisabledTileViewHolder(itemView : SimpleImageTileLayout) : TileViewHolder(itemView) {
    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        (layout as SimpleImageTileLayout).setEnabled(tile.isEnabled)
        (layout as SimpleImageTileLayout).disabled = true
        (layout as SimpleImageTileLayout).status = TileView.TileStatus.Locked
        (layout as SimpleImageTileLayout).setTitle(tile.deviceName)
    }
}
