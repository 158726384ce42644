/*
 * Lists tile modes in a search dialog, builds one view holder layout per mode and marks the
 * selected mode. Each mode's enum ordinal is its RecyclerView view type, so onCreateViewHolder
 * turns the ordinal back into a mode and inflates the matching binding. Apart from the inherited
 * item list, selectedMode is the only state. setSelectedMode changes it and asks for the old and
 * new rows to be rebound, and onBindViewHolder reads it to set each holder's check view.
 * filterItems narrows the list once a query has at least three characters.
 */
package app.dashboard.tiles

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.core.widget.weltera.TileMode
import app.dialogs.SearchDialog
import search.matchesQuery
import databinding.ButtonTileBinding
import databinding.ColorBrightnessTileBinding
import databinding.DimmerTileBinding
import ui.binding.GaugeTileBinding
import ui.binding.IconButtonTileBinding
import ui.binding.IconDimmerTileBinding
import ui.binding.ImageLabelsTileBinding
import ui.binding.ImageTileBinding
import ui.binding.LabelsTileBinding
import ui.binding.PageTileBinding

/**
 * The constructor value, which may be null, is the selection until setSelectedMode replaces it.
 */
internal class TileModeAdapter(private var selectedMode: TileMode?) :
    SearchDialog.SearchDialogAdapter<TileMode>(false) {

    override fun filterItems(query: String): Array<TileMode>? {
        // Items that are not TileMode are dropped, and when there is no item list at all the
        // method returns null before it looks at the query.
        val items = getItems()?.filterIsInstance<TileMode>() ?: return null
        var result: Array<TileMode>? = null
        // A query shorter than three characters, such as "ga", skips the loop and returns null. A
        // query that matches nothing also returns null, because result is created only on the
        // first match.
        if (query.length >= 3) {
            for (item in items) {
                if (matchesQuery(item.name, query)) {
                    // Each match builds a new array one longer than the last, so matches keep
                    // their list order.
                    result = if (result == null) arrayOf(item) else result + item
                }
            }
        }
        return result
    }

    fun setSelectedMode(selected: TileMode) {
        val previous = selectedMode
        selectedMode = selected
        // A value of -1 means the previous mode is not in the current items, so no rebind is
        // requested for it.
        var previousIdx = -1
        if (previous != null) {
            val items = getItems()
            if (items != null) {
                for (i in items.indices) {
                    if (previous == items[i]) {
                        previousIdx = i
                        break
                    }
                }
            }
            if (previousIdx >= 0) {
                notifyItemChanged(previousIdx)
            }
        }
        // The new mode is looked up separately. With items [PAGE, GAUGE], a previous PAGE and a
        // new GAUGE, rows 0 and 1 are both notified. Selecting the same mode again notifies that
        // row twice.
        var newIdx = -1
        val items = getItems()
        if (items != null) {
            for (i in items.indices) {
                if (selected == items[i]) {
                    newIdx = i
                    break
                }
            }
        }
        if (newIdx >= 0) {
            notifyItemChanged(newIdx)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Each mode gets its own view type, even when two modes inflate the same layout, as DIMMER
        // and LEVEL do below.
        return (item as TileMode).ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This reverses getItemViewType by indexing the enum values with the ordinal.
        val type = TileMode.values()[viewType]
        return when (type) {
            TileMode.PAGE -> PageTileHolder(
                PageTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TileMode.ICON_BUTTON -> IconButtonTileHolder(
                IconButtonTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TileMode.IMAGE_LABELS -> ImageLabelsTileHolder(
                ImageLabelsTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TileMode.LABELS -> LabelsTileHolder(
                LabelsTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TileMode.IMAGE -> ImageTileHolder(
                ImageTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TileMode.ICON_DIMMER -> IconDimmerTileHolder(
                IconDimmerTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TileMode.BUTTON -> ButtonTileViewHolder(
                ButtonTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TileMode.DIMMER -> DimmerViewHolder(
                DimmerTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            // LEVEL reuses the dimmer holder and binding, but keeps its own view type.
            TileMode.LEVEL -> DimmerViewHolder(
                DimmerTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TileMode.COLOR_BRIGHTNESS -> ColorBrightnessViewHolder(
                ColorBrightnessTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TileMode.GAUGE -> GaugeTileHolder(
                GaugeTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> PageTileHolder(
                PageTileBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindTag(holder, position)
        // Only holders that are TileViewHolder get a selection state, and a row shows as selected
        // when its mode equals selectedMode.
        if (holder is TileViewHolder) {
            holder.checkView.isSelected = selectedMode == getItem(position)
        }
    }

}
