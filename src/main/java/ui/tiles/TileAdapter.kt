/*
 * Shows an array of texts as tiles, each inflated from TileBinding and held by a TileViewHolder.
 * Updates diff the previous array against the new one, using one ItemDiffCallback that is created
 * on first use and reused each time.
 */
package ui.tiles

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding9.TileBinding

class TileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = emptyArray<CharSequence>()
    private val callback = lazy { ItemDiffCallback() }

    private val diffCallback: ItemDiffCallback
        get() = callback.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = TileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TileViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TileViewHolder) {
            holder.binding.root.text = items[position]
        }
    }

    /**
     * The old array is handed to the callback before items is replaced. The diff runs on the
     * calling thread and then dispatches inserts, removals and moves to this adapter.
     */
    fun setItems(items: Array<CharSequence>) {
        diffCallback.oldItems = this.items
        diffCallback.newItems = items
        this.items = items
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
    }
}
