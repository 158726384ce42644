/*
 * Feeds a RecyclerView with content events plus an optional trailing progress row, which sits at
 * position events.size with view type 1. submitEvents swaps in a new array and footer flag and
 * lets DiffUtil, through one reused ContentDiffCallback, work out the change notifications. Clicks
 * go through a single forwarder lambda that holders keep only while attached, and recycled event
 * holders drop their image.
 */
package app.alerts2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.EventDetailBinding
import app.ui.binding8.ProgressBinding
import cc.zenbefen.model.core.device.ContentEvent

internal class ContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var hasFooter = false
    private var events: Array<ContentEvent> = ContentEvent.EMPTY

    /**
     * The forwarder reads this at click time, so replacing it also takes effect for holders that
     * are already attached.
     */
    var onItemClick: ((Int) -> Unit)? = null
    private val itemClickForwarder: (Int) -> Unit by lazy {
        { position: Int -> onItemClick?.invoke(position) }
    }

    private val diffCallback by lazy {
        ContentDiffCallback()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 is an event row; the only other type getItemViewType returns is the footer's 1,
        // which gets the progress placeholder.
        return if (viewType == 0) {
            val binding = EventDetailBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            LogEventViewHolder(binding)
        } else {
            val binding = ProgressBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            PlaceholderViewHolder(binding)
        }
    }

    /**
     * Holders get the forwarder when attached and lose it when detached, so a holder only reports clicks between the
     * two calls.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is LogEventViewHolder) {
            holder.actionListener = itemClickForwarder
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        if (holder is LogEventViewHolder) {
            holder.actionListener = null
        }
    }

    /**
     * Releases the event image once the holder is recycled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if (holder is LogEventViewHolder) {
            holder.clearImage()
        }
    }

    val isEmpty get() = events.isEmpty()

    fun getEvents() = events

    fun submitEvents(events: Array<ContentEvent>, hasFooter: Boolean) {
        // The old state has to be copied into the callback before the fields below are
        // overwritten, because the diff compares old against new.
        diffCallback.hasOldFooter = this.hasFooter
        diffCallback.oldEvents = this.events
        diffCallback.hasNewFooter = hasFooter
        diffCallback.newEvents = events

        // The fields are updated before dispatch because the notifications make RecyclerView read
        // getItemCount and bind against the new data.
        this.events = events
        this.hasFooter = hasFooter
        DiffUtil.calculateDiff(diffCallback)
            .dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int =
        if (hasFooter) events.size + 1 else events.size

    /**
     * The footer has no event behind it, so it gets the id -1.
     */
    override fun getItemId(position: Int): Long =
        if (position == events.size) -1 else events[position].id

    override fun getItemViewType(position: Int): Int =
        if (position == events.size) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LogEventViewHolder) {
            holder.bindEvent(events[position])
        }
    }

}
