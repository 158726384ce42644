/*
 * Keeps the current URL array and ServerData, diffs each new URL array against the old one with
 * ItemDiffCallback, and binds each row by passing its URL and the ServerData to the view holder.
 */
package app.syralix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.layout2.ImageBinding
import cc.zenbefen.model.additional.ServerData

/**
 * Shows a list of server image URLs, resolved through [ServerData], and applies list
 * changes with DiffUtil.
 */
class ServerImageAdapter : RecyclerView.Adapter<ServerImageViewHolder>() {
    private var serverData: ServerData? = null
    private var imageUrls: Array<String> = emptyArray()

    private val diffCallback: ItemDiffCallback by lazy {
        ItemDiffCallback()
    }

    public override fun onViewRecycled(holder: ServerImageViewHolder) {
        recycleViewHolder(holder)
    }

    fun bindImage(holder: ServerImageViewHolder, position: Int) {
        holder.loadImage(imageUrls[position], serverData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerImageViewHolder {
        return ServerImageViewHolder(ImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ServerImageViewHolder, position: Int) {
        bindImage(holder, position)
    }

    fun recycleViewHolder(holder: ServerImageViewHolder) {
        super.onViewRecycled(holder)
        holder.clearImage()
    }

    fun updateItems(items: Array<String>, serverData: ServerData?) {
        val diffCallback = diffCallback
        // The diff compares URLs only. A call with the same URLs and new serverData dispatches no
        // updates, so visible rows keep images that were resolved with the old data.
        diffCallback.updateLists(imageUrls, items)
        val diff = DiffUtil.calculateDiff(diffCallback)

        // Both fields are replaced before dispatchUpdatesTo, so rows rebound during dispatch read
        // the new array and data.
        imageUrls = items
        this.serverData = serverData

        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }
}
