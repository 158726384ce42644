/*
 * Binds a tile and its dimmer template onto a DimmerTileLayout. bindTile casts the template and
 * delegates to bindDimmerTile. That method runs the base binding, enables state change unless the
 * interaction is PAGE, and applies the template with the tile's icon name. It then sets the label
 * from the template and binds the tile with the template and animate flag. setSelectedListener
 * passes a slider listener, or null, to the layout.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.DimmerTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.SliderTile
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.DimmerTileTemplate

class DimmerTileViewHolder(itemView : DimmerTileLayout) : TileViewHolder(itemView) {
    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        // Throws ClassCastException when the template is not a DimmerTileTemplate.
        bindDimmerTile(tile, tileTemplate as DimmerTileTemplate, animate)
    }

    fun setSelectedListener(listener : SliderTile.OnSelectedChangedListener?) {
        (layout as DimmerTileLayout).setOnSelectedChangedListener(listener)
    }

    fun bindDimmerTile(tile : Tile, tileTemplate : DimmerTileTemplate, animate : Boolean ) {
        super.bindTile(tile, tileTemplate, animate)
        (layout as DimmerTileLayout).setStateChangeSupported(tileTemplate.interaction !==Interaction.PAGE)
        (layout as DimmerTileLayout).applyTemplate(tileTemplate, tile.iconName)
        (layout as DimmerTileLayout).setLabel(tileTemplate)
        (layout as DimmerTileLayout).bindTile(tile, tileTemplate, animate)
    }
}
