/*
 * Binds an image-with-labels tile and connects its switch to a TileUpdateListener. On each bind it
 * records the device id. If the tile has a non-empty third datastream, it reads the on and off
 * values and installs the shared switch listener; otherwise it removes any switch listener. A
 * switch change then reports the device id, index 2, the checked flag and the matching state
 * value. The update listener is read at each change, so setListener can be called before or after
 * binding.
 */
package app.dashboard.tiles3

import cc.zenbefen.dashboard.views.weltera.tile.ImageLabelsTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.TileUpdateListener
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.theme.material.ZenbefenSwitch

class ImageLabelsTileViewHolder(itemView : ImageLabelsTileLayout) : TileViewHolder(itemView) {
    /**
     * Overwritten by every bind so reports name the tile currently shown; a value of -1 suppresses
     * reports.
     */
    private var deviceId : Int = 0
    private var listener : TileUpdateListener? = null

    // Forwards switch changes of the tile's third datastream (index 2)
    private val checkedListener : ZenbefenSwitch.OnCheckedChangeListener by lazy {
        object : ZenbefenSwitch.OnCheckedChangeListener {
            override fun onCheckedChanged(button : ZenbefenSwitch, checked : Boolean ) {
                if (deviceId != -1) {
                    listener?.onTileChanged(deviceId, 2, checked, if (checked ) onState else offState)
                }
            }
        }
    }

    /**
     * Replaced only when the datastream at index 2 is present and non-empty; otherwise they keep
     * earlier values, but the switch listener is removed then.
     */
    private var onState : String = "1"
    private var offState : String = "0"

    override fun bindTile(tile : Tile, tileTemplate : TileTemplate, animate : Boolean ) {
        bindImageLabelsTile(tile, tileTemplate as ImageLabelsTileTemplate, animate)
    }

    public fun setListener(value : TileUpdateListener?) {
        this.listener = value
    }

    fun bindImageLabelsTile(tile : Tile, tileTemplate : ImageLabelsTileTemplate, animate : Boolean ) {
        super.bindTile(tile, tileTemplate, animate)
        this.deviceId = tile.deviceId
        // Index 2 needs at least three datastreams; a tile with two gets its switch listener
        // cleared.
        if (tile.dataStreams.size > 2) {
            val dataStream = tile.dataStreams[2]

            if (dataStream.isNotEmpty()) {
                // Both values come from getStateOn, called with true and then false, and fall back
                // to "1" and "0" when it returns null.
                this.onState = ButtonSwitchValueHelper.getStateOn(dataStream, true) ?: "1"
                this.offState = ButtonSwitchValueHelper.getStateOn(dataStream, false) ?: "0"
                (layout as ImageLabelsTileLayout).setOnCheckedChangeListener(this.checkedListener)
            }
            else {
                (layout as ImageLabelsTileLayout).setOnCheckedChangeListener(null)
            }
        }
        else {
            (layout as ImageLabelsTileLayout).setOnCheckedChangeListener(null)
        }

        (layout as ImageLabelsTileLayout).bindTile(tileTemplate, tile)
    }
}
