/*
 * Shows log events in a RecyclerView as cards whose layout follows the view type that
 * LogEventIndex picks for each row. Between an ONLINE event and the OFFLINE event after it, an
 * extra date-range row is shown, and an optional footer row can end the list. View type, stable id
 * and bound event for a position all come from the current index's sparse maps. setEvents replaces
 * the whole list and lets DiffUtil send the change notifications, while addEvent and removeEvent
 * edit the index in place and notify directly.
 */
package app.log.event

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.ChipCardBinding
import app.ui.binding8.ConstraintCardBinding
import app.ui.binding8.InfoCardBinding
import app.ui.binding8.ProgressBinding
import app.ui.binding8.TextOnlyBinding
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.model.core.device.LogEvent

class LogEventAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One instance is reused by every setEvents call, and its old and new fields are overwritten
     * before each diff.
     */
    private val diffCallback by lazy { LogEventDiffCallback() }

    private var eventIndex = LogEventIndex()
    private var showFooter = false

    private fun getEvent(position: Int): LogEvent {
        return eventIndex.eventsByPosition[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // TYPE_PLACEHOLDER, the fallback type for positions with no recorded entry such as the
        // footer, falls to the else branch and gets the progress layout.
        return when (viewType) {
            LogEventIndex.TYPE_ALERT -> LogEventViewHolder(InfoCardBinding.inflate(inflater, parent, false))
            LogEventIndex.TYPE_PROGRESS -> ActionEventViewHolder(ConstraintCardBinding.inflate(inflater, parent, false))
            LogEventIndex.TYPE_NOTIFICATION -> LogEventViewHolder(InfoCardBinding.inflate(inflater, parent, false))
            LogEventIndex.TYPE_RESOLVED -> ResolvedEventViewHolder(ChipCardBinding.inflate(inflater, parent, false))
            LogEventIndex.TYPE_DATE_RANGE -> DateRangeViewHolder(TextOnlyBinding.inflate(inflater, parent, false))
            else -> PlaceholderViewHolder(ProgressBinding.inflate(inflater, parent, false))
        }
    }

    fun getEventType(position: Int): EventType {
        return eventIndex.events[position].eventType
    }

    fun findEventById(id: Long): LogEvent? {
        for (event in eventIndex.events) {
            if (event.id == id) return event
        }
        return null
    }

    fun findPosition(event: LogEvent?): Int {
        val sourceIndex = if (event == null) -1 else eventIndex.events.indexOf(event)
        return if (sourceIndex >= 0) eventIndex.originalIndices.indexOfValue(sourceIndex) else -1
    }

    fun addEvent(logEvent: LogEvent) {
        // Dropping any event with the same id first keeps ids unique and notifies that removal
        // before the new event is placed at position 0.
        removeEvent(logEvent)
        eventIndex.addEvent(logEvent)
        notifyItemInserted(0)
    }

    fun removeEvent(logEvent: LogEvent) {
        val index = eventIndex.removeEvent(logEvent)
        if (index >= 0) {
            notifyItemRemoved(index)
        }
    }

    fun setEvents(logEvents: Array<LogEvent>, showFooter: Boolean) {
        // The old index and footer flag must be captured before they are replaced, or DiffUtil
        // would compare the new list against itself.
        diffCallback.oldIndex = eventIndex
        diffCallback.oldShowFooter = this.showFooter

        eventIndex = LogEventIndex(logEvents)
        this.showFooter = showFooter

        diffCallback.newIndex = eventIndex
        diffCallback.newShowFooter = this.showFooter

        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        // Rows are the events plus their date-range markers, with one footer added only when it is
        // requested and events exist; [ONLINE 7, OFFLINE 9] gives 3 rows, or 4 with the footer.
        return eventIndex.originalIndices.size() + if (showFooter && eventIndex.events.isNotEmpty()) 1 else 0
    }

    override fun getItemId(position: Int): Long {
        // The footer has no itemIds entry and reports 0.
        return eventIndex.itemIds.get(position, 0L)
    }

    override fun getItemViewType(position: Int): Int {
        return eventIndex.viewTypes.get(position, LogEventIndex.TYPE_PLACEHOLDER)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LogEventViewHolder) {
            holder.bind(getEvent(position))
        } else if (holder is ResolvedEventViewHolder) {
            holder.bind(getEvent(position))
        } else if (holder is ActionEventViewHolder) {
            holder.bind(getEvent(position))
        } else if (holder is DateRangeViewHolder) {
            // A date-range row stores the index of its OFFLINE event, so sourceIndex - 1 is the
            // ONLINE event before it; in [ONLINE 7, OFFLINE 9], position 1 maps to source index 1
            // and binds events 7 and 9. The footer's PlaceholderViewHolder matches no branch and
            // is left unbound.
            val sourceIndex = eventIndex.originalIndices.get(position, -1)
            if (sourceIndex > 0 && sourceIndex < eventIndex.events.size) {
                holder.bindDuration(eventIndex.events[sourceIndex - 1], eventIndex.events[sourceIndex])
            } else {
                holder.clearDuration()
            }
        }
    }
}
