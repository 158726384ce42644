/*
 * Shows a list of string resource ids as rows of Markdown-rendered text. setLabelIds swaps in a
 * whole new id array and redraws every row; each bind looks up the string for its row's id and
 * renders it through the shared Markwon instance into the row's text view.
 */
package app.labels

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.binding2.TextLabelBinding
import io.noties.markwon.Markwon

class StringResAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val imageLoader = Markwon.builder(context).build()

    private var labelIds = IntArray(0)

    init {
        // Each resource id also serves as the row's item id, so duplicate ids in the array give
        // rows equal ids.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ItemViewHolder(
            TextLabelBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is ItemViewHolder) {
            val stringRes = labelIds[position]
            val text = holder.binding.root.resources.getString(stringRes)
            imageLoader.setMarkdown(holder.binding.textView, text)
        }
    }

    override fun getItemCount(): Int {
        return labelIds.size
    }

    override fun getItemId(position: Int): Long {
        return labelIds[position].toLong()
    }

    fun setLabelIds(value: IntArray) {
        labelIds = value
        // Every row is redrawn on each new array, since no per-item diff is done.
        notifyDataSetChanged()
    }
}
