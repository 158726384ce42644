/*
 * Shows an array of DetailItem rows in a RecyclerView, with a divider row added by
 * DetailListItem.fromItems before the first marker item. The row count can be capped at limit
 * until expand() reveals the rest, and setItems or setTexts replace the whole list. Divider rows
 * get a DividerViewHolder and are never bound; every other row gets a DetailViewHolder.
 */
package app.ui.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding9.MaterialTextBinding
import app.ui.binding4.PlainViewBinding
import cc.zenbefen.model.additional.DetailItem
import kotlin.math.min

class DetailAdapter(
    private var limit: Int = -1,
    private var expanded: Boolean = true,
    defaultDetails: Array<DetailItem> = emptyArray(),
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        setHasStableIds(true)
    }

    /**
     * Holds the list after divider insertion, so every position and count in this adapter already
     * includes the divider row.
     */
    private var items = DetailListItem.fromItems(defaultDetails)

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_DIVIDER = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_DIVIDER) {
            val binding = PlainViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            DividerViewHolder(binding)
        } else {
            val binding = MaterialTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            DetailViewHolder(binding)
        }
    }

    fun expand() {
        val limit = limit
        if (limit >= 0 && expanded.not()) {
            expanded = true
            if (items.size > limit) {
                // Example: limit 3 and 7 rows; the count grows from 3 to 7, so 4 rows are inserted
                // starting at position 3.
                notifyItemRangeInserted(limit, items.size - limit)
            }
        }
    }

    fun setItems(texts: Array<DetailItem>) {
        items = DetailListItem.fromItems(texts)
        // The whole list is replaced, so a full refresh is signalled; stable ids let RecyclerView
        // match rows across it.
        notifyDataSetChanged()
    }

    fun setTexts(texts: Array<String>, iconResId: Int = 0, iconColor: Int = 11) {
        setItems(texts.map { DetailItem(it, iconResId, iconColor = iconColor) }.toTypedArray())
    }

    override fun getItemCount(): Int {
        val limit = limit
        return if (limit >= 0) {
            // Example: limit 3 and 5 rows gives 3 while collapsed and 5 once expanded.
            if (expanded) items.size else min(items.size, limit)
        } else {
            items.size
        }
    }

    override fun getItemId(position: Int): Long {
        // The low 32 bits hold the position, so every row gets a distinct id.
        return when (val item = items[position]) {
            is DetailListItem.Item -> (item.detailItem.text.hashCode().toLong() shl 32) or position.toLong()
            DetailListItem.Divider -> position.toLong()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            DetailListItem.Divider -> VIEW_TYPE_DIVIDER
            is DetailListItem.Item -> VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DetailViewHolder) {
            val item = items[position]
            if (item is DetailListItem.Item) {
                holder.bind(item.detailItem)
            }
        }
    }
}
