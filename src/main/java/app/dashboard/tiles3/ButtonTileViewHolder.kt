/*
 * Binds a tile and its button template onto a ButtonTileLayout, and lets the caller attach a
 * toggle selection listener. The generic bindTile casts the template and passes it to
 * bindButtonTile. That method runs the shared base binding, then pushes the icon, label
 * visibility, push mode, on and off states and finally the tile's selection into the layout.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.ButtonTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.ToggleTile
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ButtonTileTemplate

class ButtonTileViewHolder(itemView : ButtonTileLayout) : TileViewHolder(itemView) {
    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        // Throws ClassCastException when the template is not a ButtonTileTemplate, so this holder
        // must only be paired with button templates.
        bindButtonTile(tile, tileTemplate as ButtonTileTemplate, animate)
    }

    public fun setSelectedListener(listener : ToggleTile.OnSelectedChangedListener?) {
        (layout as ButtonTileLayout).setOnSelectedChangedListener(listener)
    }

    fun bindButtonTile(tile : Tile, tileTemplate : ButtonTileTemplate, animate : Boolean ) {
        super.bindTile(tile, tileTemplate, animate)
        (layout as ButtonTileLayout).iconName = tile.iconName
        (layout as ButtonTileLayout).labelVisibility = tileTemplate.isLabelsVisibility
        (layout as ButtonTileLayout).setStateChangeSupported(tileTemplate.interaction !==Interaction.PAGE)
        (layout as ButtonTileLayout).setPushMode(tileTemplate.isPushMode)
        (layout as ButtonTileLayout).setStateOn(tileTemplate.stateOn)
        (layout as ButtonTileLayout).setStateOff(tileTemplate.stateOff)
        (layout as ButtonTileLayout).setSelection(tile)
    }
}
