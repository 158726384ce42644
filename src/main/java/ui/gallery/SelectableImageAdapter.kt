/*
 * Gallery adapter that shows AutomationCoverImage items with at most one selected. A shared click
 * handler reads each row's bound position from a view tag, moves the selection marker and reports
 * the position to clickListener.
 */
package ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.automation.state.AutomationCoverImage
import app.binding4.ItemGalleryBinding
import app.imageloader.ImageLoaders
import app.imagerequest.ImageLoadRequest
import app.images.ViewDisposer
import app.res.ViewIds

class SelectableImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = emptyArray<AutomationCoverImage>()
    /**
     * -1 means nothing is selected yet.
     */
    private var selectedPosition = -1
    /**
     * Receives the clicked position as an Int boxed in Any.
     */
    var clickListener: ((Any) -> Unit)? = null

    private val itemClickHandler by lazy {
        View.OnClickListener { v ->
            val position = v.getTag(ViewIds.itemPosition)
            // Rows that are not yet bound have no Int tag, so clicks on them are ignored.
            if (position is Int) {
                setSelectedPosition(position)
                clickListener?.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ImageViewHolder(
            ItemGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.itemView.setOnClickListener(itemClickHandler)
    }

    /**
     * Clearing the listener and disposing the image load on detach pairs with setting the listener
     * on attach.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.itemView.setOnClickListener(null)
        if (holder is ImageViewHolder) {
            ViewDisposer.dispose(holder.binding.image)
        }
    }

    /**
     * Copies the list into a fresh array, so later edits to the caller's list have no effect; the
     * selected position is kept.
     */
    fun setItems(items: ArrayList<AutomationCoverImage>) {
        this.items = items.toTypedArray()
        notifyDataSetChanged()
    }

    fun getItemTitle(position: Int): String? {
        return items.getOrNull(position)?.url
    }

    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position

        // Both the old and the new rows are rebound so the marker moves; selecting the same row
        // again notifies it twice.
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition)
        }
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Position 0 always gets id 0, whatever its item; every other row uses its item's
        // hashCode.
        return if (position == 0) 0L else items[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ImageViewHolder) return

        holder.binding.image.run {
            val source = items[position].resolvedSource
            // An empty source enqueues no load.
            if (source.isNotEmpty()) {
                ImageLoaders.get(context).enqueue(
                    ImageLoadRequest.Builder(context).data(source).target(this).build()
                )
            }
        }
        holder.itemView.setTag(ViewIds.itemPosition, position)
        holder.binding.selection.visibility = if (selectedPosition == position) View.VISIBLE else View.GONE
    }
}
