/*
 * Base RecyclerView holder for dashboard tiles. It keeps the TileView that subclasses cast to
 * their concrete layout type. bind calls the overridable bindTile, whose base version sets the
 * enabled flag, disabled flag, lifecycle status and title. All shown subclasses except the
 * disabled holder call it through super before their own binding.
 */
package app.dashboard.tiles3

import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate

abstract class TileViewHolder(protected val layout: TileView) : RecyclerView.ViewHolder(layout) {

    open fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        layout.setEnabled(tile.isEnabled())
        layout.disabled = tile.isDisabled()
        val lifecycleStatus = tile.lifecycleStatus
        // A null lifecycle status maps to TileStatus.None; otherwise the status is wrapped in
        // TileStatus.Lifecycle.
        layout.status = if ((lifecycleStatus != null)) TileView.TileStatus.Lifecycle(lifecycleStatus) else TileView.TileStatus.None
        layout.setTitle(tile.deviceName)
    }

    public fun bind(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        bindTile(tile, tileTemplate, animate)
    }
}
