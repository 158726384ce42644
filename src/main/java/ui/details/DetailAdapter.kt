/*
 * Shows a list of DetailItem rows in a RecyclerView, one text view per row, with an optional cap
 * on how many rows are shown. Items start from the constructor array and are replaced all at once
 * by setItems or emptied by clear, and DetailViewHolder binds each row's view.
 */
package ui.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.additional.DetailItem
import app.ui.binding9.MaterialTextBinding
import kotlin.math.min

class DetailAdapter(
    private var maxCount: Int = -1,
    private var showAll: Boolean = true,
    defaultDetails: Array<DetailItem> = arrayOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = defaultDetails.toMutableList()

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = MaterialTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DetailViewHolder(binding)
    }

    fun clear() {
        val size = items.size
        items.clear()
        if (size > 0) {
            notifyItemRangeRemoved(0, size)
        }
    }

    fun setItems(texts: Array<DetailItem>) {
        items.clear()
        items.addAll(texts.map { it.copy() })
        notifyDataSetChanged()
    }

    // A negative maxCount means no limit; showAll ignores the limit.
    override fun getItemCount(): Int {
        return if (maxCount >= 0) {
            // Example: with 5 items and maxCount 3, showAll false shows 3 rows and showAll true
            // shows 5.
            if (showAll) items.size else min(items.size, maxCount)
        } else {
            items.size
        }
    }

    override fun getItemId(position: Int): Long {
        // Stable ids are row positions, so an id belongs to the slot, not to the item in it.
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DetailViewHolder) {
            holder.bind(items[position])
        }
    }
}
