/*
 * Binds page-mode tile views by creating a PageTileLayout and, on binding, narrowing the generic
 * view and template to their page types. It then runs the inherited binding and copies font size,
 * label and value from the template onto the layout.
 */
package app.pagetile

import android.content.Context
import android.widget.FrameLayout
import app.template.tile.TileLayoutFragment
import cc.zenbefen.dashboard.views.weltera.tile.PageTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.PageTileTemplate

class PageTileBinder : TileLayoutFragment<TileView, TileTemplate>(TileMode.PAGE) {

    override fun createTileLayout(context: Context, parent: FrameLayout): PageTileLayout {
        return PageTileLayout(context)
    }

    override fun bindTileLayout(tileLayout: TileView, template: TileTemplate) {
        // Both casts throw ClassCastException if a non-page view or template arrives, so this
        // binder must only be paired with page tiles.
        bindTileLayout(tileLayout as PageTileLayout, template as PageTileTemplate)
    }

    fun bindTileLayout(tileLayout: PageTileLayout, template: PageTileTemplate) {
        super.bindTileLayout(tileLayout, template)

        val fontSize = template.fontSize
        tileLayout.fontSize = fontSize
        tileLayout.setLabel(template)
        tileLayout.setValue(template)
    }
}
