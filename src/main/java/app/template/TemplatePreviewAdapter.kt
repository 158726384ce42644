/*
 * A RecyclerView adapter for the template preview grid. It has three row kinds: headers (view type
 * 0), template previews (1) and a blueprint card (2). getItemViewType picks the type from the
 * item's class, and onCreateViewHolder maps each type to its holder. Click listeners are kept in
 * the adapter, given to holders on attach and taken away on detach. A setter therefore only
 * reaches holders attached after it is called. submitItems replaces the list and dispatches the
 * diff.
 */
package app.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.additional.ServerData
import ui.binding.CardIconTextBinding
import ui.binding.CardShapeImageBinding
import ui.binding.ConstraintButtonBinding

class TemplatePreviewAdapter(private val serverData: ServerData) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The current rows; only submitItems replaces this array.
     */
    private var items: Array<PreviewItem> = emptyArray()

    private var headerClickListener: ((TemplateKind) -> Unit)? = null

    private var previewClickListener: ((PreviewItem.TemplatePreview) -> Unit)? = null

    private var previewLongClickListener: ((PreviewItem.TemplatePreview) -> Unit)? = null

    /**
     * Called through onAddClick when the blueprint card is tapped.
     */
    private var addClickListener: (() -> Unit)? = null

    fun setAddClickListener(value: (() -> Unit)?) {
        addClickListener = value
    }

    fun setHeaderClickListener(value: ((TemplateKind) -> Unit)?) {
        headerClickListener = value
    }

    fun setPreviewClickListener(value: ((PreviewItem.TemplatePreview) -> Unit)?) {
        previewClickListener = value
    }

    fun setPreviewLongClickListener(value: ((PreviewItem.TemplatePreview) -> Unit)?) {
        previewLongClickListener = value
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Any item that is neither a Header nor a BlueprintsPreview gets type 1, and onBindViewHolder
     * casts type-1 items to TemplatePreview.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item is PreviewItem.Header) {
            0
        } else if (item is PreviewItem.BlueprintsPreview) {
            2
        } else {
            1
        }
    }

    /**
     * These numbers must match getItemViewType and TemplateSpanSizeLookup, which gives types 0 and
     * 2 the full row width.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val binding = ConstraintButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ActionButtonViewHolder(binding)
            }
            1 -> {
                val binding = CardShapeImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TemplateViewHolder(binding)
            }
            2 -> {
                val binding = CardIconTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ImageBlueprintViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * ImageBlueprintViewHolder gets no per-position binding; its content comes from its layout and
     * its init block.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ActionButtonViewHolder) {
            val item = items[position]
            holder.bind(item as PreviewItem.Header)
        } else if (holder is TemplateViewHolder) {
            val item = items[position]
            holder.bind(item as PreviewItem.TemplatePreview, serverData)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // Listeners are set here and removed in onViewDetachedFromWindow, so a holder never keeps a callback it is not
        // shown with.
        super.onViewAttachedToWindow(holder)
        if (holder is ActionButtonViewHolder) {
            holder.setClickListener(headerClickListener)
        } else if (holder is ImageBlueprintViewHolder) {
            holder.itemView.setOnClickListener { onAddClick(it) }
        } else if (holder is TemplateViewHolder) {
            holder.setOnClick(previewClickListener)
            holder.setOnLongClick(previewLongClickListener)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ActionButtonViewHolder) {
            holder.setClickListener(null)
        } else if (holder is ImageBlueprintViewHolder) {
            holder.itemView.setOnClickListener(null)
        } else if (holder is TemplateViewHolder) {
            holder.clearImage()
            holder.setOnClick(null)
            holder.setOnLongClick(null)
        }
    }

    /**
     * The differ is given the old array before items is replaced, and the diff is computed on the
     * calling thread. items is set before dispatchUpdatesTo, so the notifications see the new
     * list. For example, going from [Header, Preview 1] to [Header, Preview 1, Preview 2] gives
     * one insert at position 2.
     */
    fun submitItems(newItems: Array<PreviewItem>) {

        differ.updateItems(oldItems = items, newItems = newItems)
        val result = DiffUtil.calculateDiff(differ)
        items = newItems

        // Releases the callback's references to both arrays once the diff result is computed.
        differ.clearItems()
        result.dispatchUpdatesTo(this)
    }

    private fun onAddClick(ignored: View) {
        addClickListener?.invoke()
    }

    /**
     * Created on the first submitItems call and reused by every later call on this adapter.
     */
    private val differ: ItemDiffCallback by lazy(ItemDifferFactory)

    private data object ItemDifferFactory : () -> ItemDiffCallback {

        override fun invoke(): ItemDiffCallback {
            return ItemDiffCallback()
        }
    }

    companion object
}
