/*
 * Feeds a RecyclerView with log events framed by a header row at position 0 and, optionally, a
 * loading footer after the last event. Adapter positions are one ahead of indexes into events, so
 * every event lookup subtracts 1. setEvents records the old and new states into one shared differ
 * and lets DiffUtil dispatch the resulting updates. Cards get a shared click handler on bind that
 * maps their position back to an event and forwards it to listener.
 */
package app.eventlog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.CardBinding
import app.ui.binding8.ProgressBinding
import app.ui.binding8.SingleTextBinding
import app.log.event.PlaceholderViewHolder as ProgressViewHolder
import cc.zenbefen.model.core.device.LogEvent

class LogEventAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_ITEM = 0

        private const val VIEW_TYPE_FOOTER_LOADING = 1

        private const val VIEW_TYPE_HEADER = 2
    }

    private val differ by lazy { LogEventDiffer() }

    private var events = LogEvent.EMPTY

    private var showFooter = false

    var listener: LogEventListener? = null

    var callback: LogEventCallback? = null

    private val clickHandler by lazy {
        object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Position 0 is the header and an unbound holder reports -1, so both are dropped
                // before the minus-one lookup.
                if (position < 1) {
                    return
                }
                listener?.onLogEvent(events[position - 1])
            }
        }
    }

    /**
     * Position 1 maps to events[0]; the header or footer position falls outside the array and
     * throws.
     */
    fun getEvent(position: Int): LogEvent {
        return events[position - 1]
    }

    private fun hasFooter(): Boolean {
        return events.isNotEmpty() && showFooter
    }

    /**
     * Old state must be captured before events and showFooter change, and new state after, because
     * hasFooter reads both fields.
     */
    fun setEvents(alerts: Array<LogEvent>, showFooter: Boolean) {
        differ.setOldShowFooter(hasFooter())
        differ.setOldItems(events)

        this.events = alerts
        this.showFooter = showFooter

        differ.setNewShowFooter(hasFooter())
        differ.setNewItems(events)

        DiffUtil.calculateDiff(differ).dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        // These literals match VIEW_TYPE_ITEM, VIEW_TYPE_FOOTER_LOADING and VIEW_TYPE_HEADER;
        // unknown types fall back to a progress row.
        0 -> {
            val binding = CardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            LogEventViewHolder(binding)
        }

        1 -> {
            val binding = ProgressBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
            ProgressViewHolder(binding)
        }

        2 -> {
            val binding = SingleTextBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            HeaderViewHolder(binding)
        }

        else -> {
            val binding = ProgressBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
            ProgressViewHolder(binding)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if (holder is LogEventViewHolder) {
            // Cleared so a recycled card reports no clicks until onBindViewHolder sets it again.
            holder.listener = null
        }
    }

    override fun getItemCount(): Int {
        // With no events not even the header is shown.
        if (events.isEmpty()) {
            return 0
        }
        // Example: 3 events with the footer on gives 3 + 1 header + 1 footer = 5 rows.
        return events.size + 1 + (if (hasFooter()) 1 else 0)
    }

    override fun getItemId(position: Int): Long {
        if (position == 0) {
            return -1 // header
        }

        val i = position - 1
        // An index equal to events.size is the footer slot, e.g. position 4 with 3 events.
        return if (i == events.size) {
            -2 // loading footer
        } else {
            events[i].id
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return VIEW_TYPE_HEADER
        }

        return if ((position - 1) == events.size) {
            VIEW_TYPE_FOOTER_LOADING
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Header and footer holders take no data, so only cards are bound.
        if (holder is LogEventViewHolder) {
            holder.bind(events[position - 1])
            holder.listener = clickHandler
        }
    }
}
