package ui.screenshot

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.res3.ViewIds
import cc.zenbefen.model.additional.ServerData
import theme.binding.ImageViewBinding

class ScreenshotAdapter : RecyclerView.Adapter<ScreenshotViewHolder>() {

    /**
     * Created on first setItems and reused afterwards.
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
        // The diff needs the old array, so imageUrls is replaced after calculateDiff and before
        // dispatching, when rebinding reads the new list.
        diffCallback.setLists(imageUrls, items)
        val result = DiffUtil.calculateDiff(diffCallback)
        imageUrls = items
        this.serverData = server
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }

    override fun onBindViewHolder(holder: ScreenshotViewHolder, position: Int) {
        val url = imageUrls[position]
        holder.bindImage(url, serverData)
        // The position at bind time is stored on the view for the click listener to read.
        holder.itemView.setTag(ViewIds.positionTag, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenshotViewHolder {
        val binding  = ImageViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ScreenshotViewHolder(binding)
    }

    /**
     * The listener is set on attach and cleared on detach, so detached views keep no reference to
     * onItemClick.
     */
    override fun onViewAttachedToWindow(holder: ScreenshotViewHolder) {
        super.onViewAttachedToWindow(holder)
        // the clicked position is read from the tag set while binding
        holder.itemView.setOnClickListener { view ->
            val pos = view.getTag(ViewIds.positionTag) as? Int ?: return@setOnClickListener
            // The URL is read from imageUrls at click time, not captured at bind time.
            onItemClick?.invoke(imageUrls[pos])
        }
    }

    override fun onViewDetachedFromWindow(holder: ScreenshotViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The image is released whenever the view leaves the window.
        holder.clearImage()
        holder.itemView.setOnClickListener(null)
    }
}
