/*
 * RecyclerView adapter that shows screenshot URLs, each resolved by its view holder against
 * optional ServerData. setItems diffs the old and new URL arrays with one reused
 * ScreenshotDiffCallback, then swaps in the new array and server data before dispatching updates.
 * Click listeners are attached when a holder's view enters the window and removed when it leaves.
 * Images are cleared when a holder is recycled.
 */
package ui.screenshot

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.additional.ServerData
import theme.binding.ImageViewBinding

class ScreenshotAdapter : RecyclerView.Adapter<ScreenshotViewHolder>() {

    /**
     * Created on the first setItems call and reused for every later diff.
     */
    private val diffCallbackLazy = lazy { ScreenshotDiffCallback() }
    private val diffCallback get() = diffCallbackLazy.value

    private var onItemClick: ((String) -> Unit)? = null

    fun setOnItemClickListener(listener: ((String) -> Unit)?) {
        onItemClick = listener
    }

    private var imageUrls: Array<String> = emptyArray()
    private var serverData: ServerData? = null

    fun setItems(items: Array<String>, server: ServerData?) {
        // The diff must be computed against the current array before imageUrls is replaced.
        diffCallback.setLists(imageUrls, items)
        val result = DiffUtil.calculateDiff(diffCallback)
        imageUrls = items
        this.serverData = server
        // Dispatched only after both fields are updated, because the rebinds it triggers read
        // imageUrls and serverData.
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }

    override fun onBindViewHolder(holder: ScreenshotViewHolder, position: Int) {
        val url = imageUrls[position]
        holder.bindImage(url, serverData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenshotViewHolder {
        val binding  = ImageViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ScreenshotViewHolder(binding)
    }

    override fun onViewAttachedToWindow(holder: ScreenshotViewHolder) {
        super.onViewAttachedToWindow(holder)
        // the clicked position is read from the holder's current adapter position
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // NO_POSITION or an index past a shrunken array drops the click instead of throwing.
            if (pos == RecyclerView.NO_POSITION || pos >= imageUrls.size) return@setOnClickListener
            onItemClick?.invoke(imageUrls[pos])
        }
    }

    override fun onViewDetachedFromWindow(holder: ScreenshotViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Paired with onViewAttachedToWindow, so a view gets a fresh listener on each attach.
        holder.itemView.setOnClickListener(null)
    }

    override fun onViewRecycled(holder: ScreenshotViewHolder) {
        super.onViewRecycled(holder)
        // The image is released when the view is recycled.
        holder.clearImage()
    }
}
