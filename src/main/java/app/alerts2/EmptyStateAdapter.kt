/*
 * Lists content events followed by one card row that is always there: the card shows the
 * empty-state texts when there are no events and the footer texts otherwise. Submissions go
 * through a ContentDiffCallback with the footer flag always on, so the card sits at index
 * events.size in both arrays. The card's action calls onAddClick and event rows call onItemClick,
 * each through a listener that is set on attach and removed on detach.
 */
package app.alerts2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.resources5.ResourceIds
import app.ui.binding8.EventCardBinding
import app.ui.binding8.EventDetailBinding
import cc.zenbefen.model.core.device.ContentEvent

internal class EmptyStateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback by lazy {
        ContentDiffCallback()
    }

    fun getEvents() = events

    private var events: Array<ContentEvent> = ContentEvent.EMPTY
    val isEmpty get() = events.isEmpty()

    /**
     * The extra 1 is the card, so an empty list still shows one row.
     */
    override fun getItemCount(): Int =
        events.size + 1

    var onAddClick: (() -> Unit)? = null
    private val clickListener by lazy {
        View.OnClickListener { onAddClick?.invoke() }
    }

    var onItemClick: ((Int) -> Unit)? = null
    private val itemClickForwarder: (Int) -> Unit by lazy {
        { position: Int -> onItemClick?.invoke(position) }
    }

    /**
     * Types 1 and 2 both inflate the card; they differ only in the texts bound later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val binding = EventDetailBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            DetailedLogEventViewHolder(binding)
        } else {
            val binding = EventCardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            TextActionViewHolder(binding)
        }
    }

    /**
     * Card holders get the add-click listener and event holders get the item forwarder. Detaching removes
     * both, so only attached holders respond.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is TextActionViewHolder) {
            holder.binding.textAction
                .setOnClickListener(clickListener)
        } else if (holder is DetailedLogEventViewHolder) {
            holder.actionListener = itemClickForwarder
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        if (holder is TextActionViewHolder) {
            holder.binding.textAction.setOnClickListener(null)
        } else if (holder is DetailedLogEventViewHolder) {
            holder.actionListener = null
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if (holder is DetailedLogEventViewHolder) {
            holder.clearImage()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Type 2 marks the card when it is the only row, so position 0 of an empty list is never
        // read as an event.
        return if (events.isEmpty()) 2
        else if (events.size == position) 1
        else 0
    }

    /**
     * Ids are -1 for the lone empty-state card, 0 for the footer card, and the event's own id
     * otherwise.
     */
    override fun getItemId(position: Int): Long {
        if (events.isEmpty()) {
            return -1
        }
        return if (events.size == position) 0
        else events[position].id
    }

    fun submitEvents(events: Array<ContentEvent>) {
        diffCallback.hasOldFooter = true
        diffCallback.oldEvents = this.events
        diffCallback.hasNewFooter = true
        diffCallback.newEvents = events

        // The field is replaced before dispatch so that counting and binding during the
        // notifications see the new array.
        this.events = events
        DiffUtil.calculateDiff(diffCallback)
            .dispatchUpdatesTo(this)
    }

    fun clearEvents() {
        // When the list is already empty there is nothing to remove, so the diff is skipped.
        if (events.isNotEmpty()) {
            submitEvents(ContentEvent.EMPTY)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DetailedLogEventViewHolder) {
            holder.bindEvent(events[position])
        } else if (holder is TextActionViewHolder) {
            // Example: with three events the card is at position 3 and gets the footer texts; with
            // none it is at position 0 and gets the empty texts.
            if (events.isEmpty()) {
                holder.bindTextAndAction(ResourceIds.emptyTitle, ResourceIds.emptyText, ResourceIds.emptyAction)
            } else {
                holder.bindTextAndAction(ResourceIds.footerTitle, ResourceIds.footerText, ResourceIds.footerAction)
            }
        }
    }

}
