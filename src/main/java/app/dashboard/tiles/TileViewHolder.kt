/*
 * Base RecyclerView holder for tile sample rows. Each subclass passes its TileMode and views, and
 * this init fills the tile title and the two description texts from the mode's string resources.
 * It also clears the tile status and installs a listener that turns a tile click into a click on
 * the tile layout's parent.
 */
package app.dashboard.tiles

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.dashboard.views.weltera.DeviceTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.TileStateListener
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.theme.material.ZenbefenImageView

abstract class TileViewHolder(
    tileMode: TileMode, root: View, tile: TileView, tileDesc: TextView,
    tapDesc: TextView, check: ZenbefenImageView,
) : RecyclerView.ViewHolder(root) {

    /**
     * Kept as a property so code outside the init block can reach the row's check image.
     */
    val checkView: ZenbefenImageView

    init {
        checkView = check

        tile.setTitle(root.context.getString(tileMode.title))
        tile.status = TileView.TileStatus.None
        tile.setOnTileClickListener(TileClickListener())

        tileDesc.text = root.context.getString(tileMode.description)
        tapDesc.text = root.context.getString(tileMode.dashboardActionTap)
    }

    class TileClickListener : TileStateListener {
        // forwards the tile click to the parent view
        override fun onTileStateChanged(tileLayout: DeviceTileLayout, checked: Boolean) {
            (tileLayout.parent as View).performClick()
        }
    }

    companion object
}
