/*
 * Binds a tile and its colour-brightness template onto a ColorBrightnessTileLayout. bindTile casts
 * the template and delegates to bindColorBrightnessTile. That method runs the base binding, sets
 * whether state change is supported, and binds the template with the tile's icon name before
 * binding the tile and passing the animate flag through. setSelectedListener forwards a slider
 * listener, or null, to the layout.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.ColorBrightnessTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.SliderTile
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate

class ColorBrightnessTileViewHolder(itemView : ColorBrightnessTileLayout) : TileViewHolder(itemView) {
    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        // Throws ClassCastException for any template that is not a ColorBrightnessTileTemplate.
        bindColorBrightnessTile(tile, tileTemplate as ColorBrightnessTileTemplate, animate)
    }

    fun setSelectedListener(listener : SliderTile.OnSelectedChangedListener?) {
        (layout as ColorBrightnessTileLayout).setOnSelectedChangedListener(listener)
    }

    fun bindColorBrightnessTile(tile : Tile, tileTemplate : ColorBrightnessTileTemplate, animate : Boolean ) {
        super.bindTile(tile, tileTemplate, animate)
        (layout as ColorBrightnessTileLayout).setStateChangeSupported(tileTemplate.interaction !==Interaction.PAGE)
        (layout as ColorBrightnessTileLayout).bindTemplate(tileTemplate, tile.iconName)
        (layout as ColorBrightnessTileLayout).bindTile(tile, animate)
    }
}
