/*
 * Binds a labels tile and connects its switch to a TileUpdateListener. Each bind records the
 * device id. If the tile has a non-empty fourth datastream, it reads the on and off values and
 * installs the shared switch listener; otherwise it removes any switch listener. A switch change
 * reports the device id, index 3, the checked flag and the matching state value. The layout is
 * then given the template and tile together.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.LabelsTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.TileUpdateListener
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.theme.material.ZenbefenSwitch

class LabelsTileViewHolder(itemView : LabelsTileLayout) : TileViewHolder(itemView) {
    /**
     * Overwritten by every bind so reports name the tile currently shown; a value of -1 suppresses
     * reports.
     */
    private var deviceId : Int = 0
    private var listener : TileUpdateListener? = null

    // Forwards switch changes of the tile's fourth datastream (index 3)
    private val checkedListener : ZenbefenSwitch.OnCheckedChangeListener by lazy {
        object : ZenbefenSwitch.OnCheckedChangeListener {
            override fun onCheckedChanged(button : ZenbefenSwitch, checked : Boolean ) {
                if (deviceId != -1) {
                    listener?.onTileChanged(deviceId, 3, checked, if (checked ) onState else offState)
                }
            }
        }
    }

    /**
     * Replaced only when the datastream at index 3 is present and non-empty; otherwise earlier
     * values remain, but no switch listener is attached.
     */
    private var onState : String = "1"
    private var offState : String = "0"

    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        bindLabelsTile(tile, tileTemplate as LabelsTileTemplate, animate)
    }

    fun setListener(value : TileUpdateListener?) {
        this.listener = value
    }

    fun bindLabelsTile(tile : Tile, tileTemplate : LabelsTileTemplate, animate : Boolean ) {
        super.bindTile(tile, tileTemplate, animate)
        this.deviceId = tile.deviceId
        // Index 3 needs at least four datastreams; for example, a tile with three gets its switch
        // listener cleared.
        if (tile.dataStreams.size > 3) {
            val dataStream = tile.dataStreams[3]

            if (dataStream.isNotEmpty()) {
                // On and off values come from getStateOn with true and false, falling back to "1"
                // and "0" when the helper returns null.
                this.onState = ButtonSwitchValueHelper.getStateOn(dataStream, true) ?: "1"
                this.offState = ButtonSwitchValueHelper.getStateOn(dataStream, false) ?: "0"
                (layout as LabelsTileLayout).setOnCheckedChangeListener(this.checkedListener)
            }
            else {
                (layout as LabelsTileLayout).setOnCheckedChangeListener(null)
            }
        }
        else {
            (layout as LabelsTileLayout).setOnCheckedChangeListener(null)
        }

        (layout as LabelsTileLayout).setTemplateWithTile(tileTemplate, tile)
    }
}
