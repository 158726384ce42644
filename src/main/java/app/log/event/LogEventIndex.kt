/*
 * Builds the row model behind the adapter from an event array. rebuild walks the events once and
 * refills four sparse maps keyed by adapter position. The adapter and LogEventDiffCallback only
 * read these maps, while the events array changes only through the secondary constructor, addEvent
 * and removeEvent.
 */
package app.log.event

import android.util.SparseArray
import android.util.SparseIntArray
import android.util.SparseLongArray
import cc.zenbefen.model.core.device.ContentEvent
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.model.core.device.LogEvent
import org.apache.commons.lang3.ArrayUtils

/**
 * Flattens the event list into adapter rows, inserting a synthetic
 * TYPE_DATE_RANGE row before an OFFLINE event that directly follows
 * an ONLINE event, and exposes:
 *
 *  - the event array
 *  - a mapping from adapter position to event array index
 *  - per-position view types
 *  - per-position stable IDs
 */
internal class LogEventIndex() {
    var events: Array<LogEvent> = LogEvent.EMPTY
        private set

    /**
     * Maps a position to its index in events; a date-range row points at its OFFLINE event.
     */
    val originalIndices = SparseIntArray()
    val viewTypes = SparseIntArray()
    /**
     * Holds the event id for each position; a date-range row uses the negated id of its OFFLINE
     * event, so id 9 gives -9, which differs from the event row unless the id is 0.
     */
    val itemIds = SparseLongArray()
    constructor(events: Array<LogEvent>) : this() {
        this.events = events
        rebuild()
    }
    private fun rebuild() {
        // Every map is cleared first because positions shift whenever a marker is added or an
        // event moves.
        eventsByPosition.clear()
        originalIndices.clear()
        viewTypes.clear()
        itemIds.clear()
        // This counter advances once per event and once more per marker, so positions run
        // contiguously from 0; [ONLINE 7, OFFLINE 9] fills position 0, position 1 with the marker,
        // and position 2.
        var adapterPos = 0
        for (sourceIndex in events.indices) {
            val e = events[sourceIndex]

            // Insert synthetic TYPE_DATE_RANGE marker on ONLINE → OFFLINE
            if (e.eventType == EventType.OFFLINE && sourceIndex > 0
                && events[sourceIndex - 1].eventType == EventType.ONLINE) {
                // A marker gets no eventsByPosition entry, and the adapter binds it through
                // originalIndices instead.
                viewTypes.put(adapterPos, TYPE_DATE_RANGE)
                originalIndices.put(adapterPos, sourceIndex)
                itemIds.put(adapterPos, -e.id)
                adapterPos++
            }

            eventsByPosition.put(adapterPos, e)
            assignViewType(e, adapterPos)
            originalIndices.put(adapterPos, sourceIndex)
            itemIds.put(adapterPos, e.id)
            adapterPos++
        }
    }

    fun addEvent(logEvent: LogEvent) {
        // Removing first keeps one copy per id; the event then goes to the front and every
        // position is recomputed.
        removeEvent(logEvent)
        events = ArrayUtils.insert(0, events, logEvent)
        rebuild()
    }

    fun removeEvent(logEvent: LogEvent): Int {
        // Searches by id and returns the sparse-array slot, which equals the row position while
        // keys run from 0 without gaps as rebuild leaves them; the result is negative when no row
        // has that id.
        val index = itemIds.indexOfValue(logEvent.id)
        if (index >= 0) {
            events = ArrayUtils.removeElement(events, events.firstOrNull { it.id == logEvent.id })
            eventsByPosition.remove(itemIds.keyAt(index))
            originalIndices.removeAt(index)
            viewTypes.removeAt(index)
            itemIds.removeAt(index)
        }
        return index
    }

    fun assignViewType(logEvent: LogEvent, position: Int) {
        // ContentEvent is checked first, so it becomes TYPE_PROGRESS even when resolved; otherwise
        // a resolved event takes precedence over the alert or notification split.
        if (logEvent is ContentEvent) {
            viewTypes.put(position, TYPE_PROGRESS)
        } else if (logEvent.isResolved) {
            viewTypes.put(position, TYPE_RESOLVED)
        } else {
            if (logEvent.eventType.isAlertType) {
                viewTypes.put(position, TYPE_ALERT)
            } else {
                viewTypes.put(position, TYPE_NOTIFICATION)
            }
        }
    }

    val eventsByPosition: SparseArray<LogEvent> = SparseArray()

    companion object {
        const val TYPE_ALERT = 0
        const val TYPE_PROGRESS = 1
        const val TYPE_NOTIFICATION = 2
        const val TYPE_RESOLVED = 3
        const val TYPE_DATE_RANGE = 4
        // rebuild never stores this type; it is the fallback for positions without an entry, such
        // as the footer.
        const val TYPE_PLACEHOLDER = 5
    }
}
