/*
 * Binds a tile and its icon-button template onto an IconButtonTileLayout, and lets the caller
 * attach a toggle selection listener. bindTile casts the template and delegates to
 * bindIconButtonTile. That method runs the base binding and picks the icon. It then applies
 * state-change support, background shape, push mode, and the on and off states, with the tile's
 * selection applied last.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.IconButtonTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.ToggleTile
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate

class IconButtonTileViewHolder(itemView : IconButtonTileLayout) : TileViewHolder(itemView) {
    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        // Throws ClassCastException when the template is not an IconButtonTileTemplate.
        bindIconButtonTile(tile, tileTemplate as IconButtonTileTemplate, animate)
    }

    public fun setSelectedListener(listener : ToggleTile.OnSelectedChangedListener?) {
        (layout as IconButtonTileLayout).setOnSelectedChangedListener(listener)
    }

    fun bindIconButtonTile(tile : Tile, tileTemplate : IconButtonTileTemplate, animate : Boolean ) {
        super.bindTile(tile, tileTemplate, animate)
        // The tile's own icon name wins; only when it is null is the template's icon name used
        // instead.
        val iconName = tile.iconName
        (layout as IconButtonTileLayout).iconName = if ((iconName != null)) iconName else tileTemplate.iconName
        (layout as IconButtonTileLayout).setStateChangeSupported(tileTemplate.interaction !==Interaction.PAGE)
        (layout as IconButtonTileLayout).setShape(tileTemplate.iconBgShape)
        (layout as IconButtonTileLayout).setPushMode(tileTemplate.isPushMode)
        (layout as IconButtonTileLayout).setStateOn(tileTemplate.stateOn)
        (layout as IconButtonTileLayout).setStateOff(tileTemplate.stateOff)
        (layout as IconButtonTileLayout).setSelection(tile)
    }
}
