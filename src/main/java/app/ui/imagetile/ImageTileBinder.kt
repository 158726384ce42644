/*
 * Creates and binds the tile layout for TileMode.IMAGE, running the base tile binding first and
 * then setting the image from the template.
 */
package app.ui.imagetile

import android.content.Context
import android.widget.FrameLayout
import app.template.tile.TileLayoutFragment
import cc.zenbefen.dashboard.views.weltera.tile.ImageTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageTileTemplate

class ImageTileBinder : TileLayoutFragment<TileView, TileTemplate>(TileMode.IMAGE) {

    override fun bindTileLayout(tileLayout: TileView, modeTemplate: TileTemplate) {
        // These casts throw ClassCastException if any other layout or template type is passed in.
        bindTile(tileLayout as ImageTileLayout, modeTemplate as ImageTileTemplate)
    }

    override fun createTileLayout(context: Context, parent: FrameLayout): ImageTileLayout {
        return ImageTileLayout(context)
    }

    fun bindTile(
        tileLayout: ImageTileLayout,
        template: ImageTileTemplate
    ) {
        // Calls the base class directly; calling this class's bindTileLayout here would loop back
        // into bindTile.
        super.bindTileLayout(tileLayout, template)
        tileLayout.setImageUrl(template)
    }
}
