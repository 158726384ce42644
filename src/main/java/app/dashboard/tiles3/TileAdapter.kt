/*
 * Shows dashboard tiles in a RecyclerView, choosing a view type for each tile from its template's
 * mode and routing view events back to a TileEventListener. setData and sort build a fresh sorted
 * array of tiles and diff it against the current one with TileDiffCallback, then dispatch the
 * changes to the adapter. updateTile changes one stored tile in place and marks it as highlighted.
 * Views have their selection, data stream and click listeners set only while they are attached to
 * the window. Each listener finds its tile again by matching the view's index against a deviceId.
 */
package app.dashboard.tiles3

import android.util.ArrayMap
import android.util.SparseBooleanArray
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.dashboard.views.weltera.DeviceTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.ButtonTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.ColorBrightnessTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.DimmerTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.GaugeTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.IconButtonTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.IconDimmerTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.ImageLabelsTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.ImageTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.LabelsTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.PageTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.SimpleImageTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.SliderTile
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.dashboard.views.weltera.tile.TileStateListener
import cc.zenbefen.dashboard.views.weltera.tile.TileUpdateListener
import cc.zenbefen.dashboard.views.weltera.tile.ToggleTile
import cc.zenbefen.model.core.widget.weltera.SortType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate

class TileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Used only to detect a no-op in sort; setData overwrites it unconditionally.
     */
    private var sortType: SortType = SortType.DEVICE_NAME_DESC

    /**
     * Replaced as a whole array by sort and setData, but updateTile and dataStreamListener change
     * individual elements in place.
     */
    var tiles: Array<Tile> = emptyArray()
        private set

    var listener: TileEventListener? = null

    /**
     * The shared diff callback is loaded with rows, used for one calculateDiff, and then cleared,
     * so it holds no tiles between updates.
     */
    private val diffHelper: TileDiffCallback by lazy {
        TileDiffCallback()
    }

    /**
     * Keyed by deviceId and passed to bind as the highlight flag; entries are added by updateTile
     * and dropped only when setData clears the whole set.
     */
    private val highlighted = SparseBooleanArray()

    private var templates: Array<TileTemplate> = emptyArray()

    /**
     * Lookup by template id for getItemViewType and onBindViewHolder; it is rebuilt together with
     * templates in setTemplates.
     */
    private val templatesById = ArrayMap<Long, TileTemplate>()

    /**
     * DIMMER and LEVEL share view type 3. A null mode, which occurs when a tile's template is not
     * found, or any unlisted mode gives 0, which onCreateViewHolder builds as ImageTileViewHolder2
     * rather than the ImageTileViewHolder used for 8.
     */
    private fun toLayoutType(mode: TileMode?) = when (mode) {
        TileMode.BUTTON -> 2 // ButtonTileLayout
        TileMode.DIMMER -> 3  // DimmerTileLayout
        TileMode.LEVEL -> 3  // DimmerTileLayout
        TileMode.ICON_BUTTON -> 4  // IconButtonTileLayout
        TileMode.ICON_DIMMER -> 5  // IconDimmerTileLayout
        TileMode.COLOR_BRIGHTNESS -> 6  // ColorBrightnessTileLayout
        TileMode.LABELS -> 7   // LabelsTileLayout
        TileMode.IMAGE -> 8   // ImageTileLayout
        TileMode.PAGE -> 1   // PageTileLayout
        TileMode.IMAGE_LABELS -> 9  // ImageLabelsTileLayout
        TileMode.GAUGE -> 10  // GaugeTileLayout
        else -> 0 // ImageTileLayout
    }

    /**
     * If two templates share an id, the later one in the array wins in the map.
     */
    private fun setTemplates(m: Array<TileTemplate>) {
        templatesById.clear()

        for (t in m) {
            templatesById[t.id] = t
        }

        templates = m
    }

    fun getTemplate(templateId: Long): TileTemplate? {
        return templatesById[templateId]
    }

    /**
     * Returns true only when the visible order was recomputed and diff updates were dispatched.
     * With no tiles loaded, the new type is only recorded so that it is not lost, and nothing is
     * dispatched.
     */
    fun sort(sortType: SortType): Boolean {
        if (this.sortType == sortType) {
            return false
        }
        val oldTiles = tiles
        if (oldTiles.isEmpty()) {
            this.sortType = sortType
            return false
        } else {
            // The tiles are rebuilt into a new array through Tile(t) so that sorting does not
            // reorder oldTiles, which the diff still needs as its baseline.
            val newTiles = sortTiles(ArrayList<Tile>(oldTiles.size).apply {
                for (t in oldTiles) {
                    add(Tile(t))
                }
            }.toTypedArray(), sortType)

            diffHelper.setRows(newTiles, oldTiles)
            val result = DiffUtil.calculateDiff(diffHelper)
            diffHelper.clear()
            this.sortType = sortType
            // tiles must hold the new array before dispatchUpdatesTo, because RecyclerView reads
            // getItemCount and getItemViewType from it while applying the updates.
            tiles = newTiles
            result.dispatchUpdatesTo(this)
            return true
        }
    }

    /**
     * Finds the first tile with the same templateId and deviceId. With three tiles and a match at
     * index 1, pos stops at 1 and item 1 is rebound. With no match, pos ends at 3, which equals
     * the size, so nothing is notified or highlighted.
     */
    fun updateTile(tile: Tile) {
        var pos = 0
        for (t in tiles) {
            if (t.templateId == tile.templateId && t.deviceId == tile.deviceId) {
                // The stored tile takes the incoming values, so the next bind of that position
                // shows them.
                t.copyValue(tile)
                break
            }
            pos++
        }

        if (pos < tiles.size) {
            highlighted.put(tile.deviceId, true)
            notifyItemChanged(pos)
        }
    }

    /**
     * Ties the item id to the device, so two tiles with the same deviceId would share an id.
     */
    override fun getItemId(position: Int): Long {
        return tiles[position].deviceId.toLong()
    }

    fun setData(
        templates: Array<TileTemplate>,
        tiles: Array<Tile>,
        sortType: SortType,
    ) {
        // Templates are installed first because getItemViewType and onBindViewHolder look them up
        // while the diff below is being dispatched.
        setTemplates(templates)
        this.sortType = sortType

        // A full reload resets every highlight that earlier updateTile calls set.
        highlighted.clear()

        val newTiles = sortTiles(ArrayList<Tile>(tiles.size).apply {
            for (t in tiles) {
                add(Tile(t))
            }
        }.toTypedArray(), sortType)

        // The new rows are diffed against the previously shown array; on the first call that array
        // is empty, so every row is reported as inserted.
        diffHelper.setRows(newTiles, this.tiles)
        val result = DiffUtil.calculateDiff(diffHelper)
        diffHelper.clear()

        this.tiles = newTiles

        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return tiles.size
    }

    override fun getItemViewType(position: Int): Int {
        // Locked tiles get view type -1 whatever their template mode, and are shown as a disabled
        // image tile.
        return if (tiles[position].isLocked) {
            -1
        } else {
            val template = getTemplate(tiles[position].templateId)
            return toLayoutType(template?.mode)
        }
    }

    /**
     * Every view type builds its layout with setOnTemplate(false) and full-width, wrap-content
     * layout params. A type that is not listed falls back to the same holder as type 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -1 -> {
                DisabledTileViewHolder(
                    SimpleImageTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            0 -> {
                ImageTileViewHolder2(
                    ImageTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            1 -> {
                PageTileViewHolder(
                    PageTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            2 -> {
                ButtonTileViewHolder(
                    ButtonTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            3 -> {
                DimmerTileViewHolder(
                    DimmerTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            4 -> {
                IconButtonTileViewHolder(
                    IconButtonTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            5 -> {
                IconDimmerTileViewHolder(
                    IconDimmerTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            6 -> {
                ColorBrightnessTileViewHolder(
                    ColorBrightnessTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            7 -> {
                LabelsTileViewHolder(
                    LabelsTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            8 -> {
                ImageTileViewHolder(
                    ImageTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            9 -> {
                ImageLabelsTileViewHolder(
                    ImageLabelsTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            10 -> {
                GaugeTileViewHolder(
                    GaugeTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
            else -> {
                ImageTileViewHolder2(
                    ImageTileLayout(parent.context).also {
                        it.setOnTemplate(false)
                        it.layoutParams = getLayoutParams()
                    }
                )
            }
        }
    }

    /**
     * Listeners are attached here and removed in onViewDetachedFromWindow, so only views on screen
     * can report events. Labels holders get the data stream listener, button-style holders get
     * buttonListener, and dimmer and color-brightness holders get dimmerListener.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is LabelsTileViewHolder) {
            holder.setListener(dataStreamListener)
        } else if (holder is ImageLabelsTileViewHolder) {
            holder.setListener(dataStreamListener)
        } else if (holder is ButtonTileViewHolder) {
            holder.setSelectedListener(buttonListener)
        } else if (holder is DimmerTileViewHolder) {
            holder.setSelectedListener(dimmerListener)
        } else if (holder is IconButtonTileViewHolder) {
            holder.setSelectedListener(buttonListener)
        } else if (holder is IconDimmerTileViewHolder) {
            holder.setSelectedListener(dimmerListener)
        } else if (holder is ColorBrightnessTileViewHolder) {
            holder.setSelectedListener(dimmerListener)
        }
        // Any TileView gets the click listener, whatever holder wraps it.
        val layout = holder.itemView
        if (layout is TileView) {
            layout.setOnTileClickListener(tileClickListener)
        }
    }

    /**
     * Mirrors the attach step so that detached or recycled views hold no reference to this
     * adapter's listeners.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is LabelsTileViewHolder) {
            holder.setListener(null)
        } else if (holder is ImageLabelsTileViewHolder) {
            holder.setListener(null)
        } else if (holder is ButtonTileViewHolder) {
            holder.setSelectedListener(null)
        } else if (holder is DimmerTileViewHolder) {
            holder.setSelectedListener(null)
        } else if (holder is IconButtonTileViewHolder) {
            holder.setSelectedListener(null)
        } else if (holder is IconDimmerTileViewHolder) {
            holder.setSelectedListener(null)
        } else if (holder is ColorBrightnessTileViewHolder) {
            holder.setSelectedListener(null)
        }
        val layout = holder.itemView
        if (layout is TileView) {
            layout.setOnTileClickListener(null)
        }
    }

    /**
     * Only TileViewHolder instances are bound with data. If a tile's template is missing, bind is
     * skipped, and the view keeps whatever it last displayed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TileViewHolder) {
            val tile = tiles[position]
            (holder.itemView as? DeviceTileLayout)?.let {
                // The layout index carries the deviceId, which every listener below uses to find
                // the tile again.
                it.index = tile.deviceId
            }

            getTemplate(tile.templateId)?.let { template ->
                holder.bind(
                    tile,
                    template,
                    highlighted.get(
                        tile.deviceId,
                        false
                    )
                )
            }
        } else {
            (holder.itemView as? DeviceTileLayout)?.let {
                // Holders that are not TileViewHolder instances get the negated position, so
                // position 4 becomes index -4.
                it.index = -position
            }
        }
    }

    /**
     * Like the other listeners, it is created once lazily and shared by all views. An event whose
     * index matches no tile's deviceId is dropped.
     */
    private val tileClickListener: TileStateListener by lazy {
        object : TileStateListener {
            override fun onTileStateChanged(layout: DeviceTileLayout, isSelected: Boolean) {
                val index = layout.index
                tiles.firstOrNull { it.deviceId == index }?.let {
                    listener?.onTileSelected(
                        it
                    )
                }
            }
        }
    }

    private val dataStreamListener: TileUpdateListener by lazy {
        object : TileUpdateListener {
            override fun onTileChanged(
                deviceId: Int,
                index: Int,
                hasCorrectColor: Boolean,
                value: String?
            ) {
                val tile = tiles.firstOrNull { it.deviceId == deviceId }
                // Writes the value into the tile's data stream only when index is below the stream
                // count. For example, index 2 with three streams is stored, and index 3 is
                // ignored.
                if (tile != null && tile.dataStreams.size > index) {
                    tile.dataStreams[index].value = value
                    listener?.onTileColorChanged(tile, hasCorrectColor, index)
                }
            }
        }
    }

    /**
     * Slider tiles report selection through onTileStateChanged, passing the slider view along with
     * the matching tile.
     */
    private val dimmerListener: SliderTile.OnSelectedChangedListener by lazy {
        object : SliderTile.OnSelectedChangedListener {
            override fun onSelectedChanged(tile: SliderTile, selected: Boolean) {
                val index = tile.index
                tiles.firstOrNull { it.deviceId == index }?.let {
                    listener?.onTileStateChanged(
                        it, selected, tile
                    )
                }
            }
        }
    }

    /**
     * Toggle tiles report selection through onTileDialog instead, again with the view and the
     * matching tile.
     */
    private val buttonListener: ToggleTile.OnSelectedChangedListener by lazy {
        object : ToggleTile.OnSelectedChangedListener {
            override fun onSelectedChanged(tile: ToggleTile, selected: Boolean) {
                val index = tile.index
                tiles.firstOrNull { it.deviceId == index }?.let {
                    listener?.onTileDialog(
                        it, selected, tile
                    )
                }
            }
        }
    }

    companion object {

        private fun getLayoutParams(): ConstraintLayout.LayoutParams {
            return ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }

        /**
         * Sorts the given array in place and returns that same array; arrays of zero or one tile
         * are left alone. Sort types that are not listed keep the incoming order. sortWith is
         * stable, so tiles with equal keys keep their relative order.
         */
        private fun sortTiles(tiles: Array<Tile>, sortType: SortType): Array<Tile> {
            when (sortType) {
                SortType.DEVICE_CREATED_ASC -> {
                    if (tiles.size > 1) {
                        tiles.sortWith(compareBy<Tile> { it.createdAt })
                    }
                }
                SortType.DEVICE_CREATED_DESC -> {
                    if (tiles.size > 1) {
                        tiles.sortWith(compareByDescending<Tile> { it.createdAt })
                    }
                }
                SortType.DEVICE_NAME_ASC -> {
                    if (tiles.size > 1) {
                        // Names are compared in lowercase, and a null name counts as an empty
                        // string. Null-named tiles therefore sort first in ascending order, and
                        // last in the descending branch below.
                        tiles.sortWith(compareBy<Tile> { it.deviceName?.lowercase() ?: "" })
                    }
                }
                SortType.DEVICE_NAME_DESC -> {
                    if (tiles.size > 1) {
                        tiles.sortWith(compareByDescending<Tile> { it.deviceName?.lowercase() ?: "" })
                    }
                }
                else -> {
                }
            }
            return tiles
        }
    }

}
