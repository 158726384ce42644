package app.eventlog

import androidx.recyclerview.widget.DiffUtil
import cc.zenbefen.model.core.device.LogEvent

/**
 * Compares two states of the event list as LogEventAdapter lays them out: a header row, one row
 * per event, and the loading footer when it is shown. The adapter sets the old and the new state
 * before each diff.
 */
class LogEventDiffer : DiffUtil.Callback() {

    private var oldItems: Array<LogEvent> = LogEvent.EMPTY
    private var newItems: Array<LogEvent> = LogEvent.EMPTY
    private var oldShowFooter = false
    private var newShowFooter = false

    fun setOldItems(items: Array<LogEvent>) {
        oldItems = items
    }

    fun setNewItems(items: Array<LogEvent>) {
        newItems = items
    }

    fun setOldShowFooter(showFooter: Boolean) {
        oldShowFooter = showFooter
    }

    fun setNewShowFooter(showFooter: Boolean) {
        newShowFooter = showFooter
    }

    override fun getOldListSize(): Int = size(oldItems, oldShowFooter)

    override fun getNewListSize(): Int = size(newItems, newShowFooter)

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        itemId(oldItems, oldItemPosition) == itemId(newItems, newItemPosition)

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldIndex = oldItemPosition - 1
        val newIndex = newItemPosition - 1
        if (oldIndex !in oldItems.indices || newIndex !in newItems.indices) {
            // the header and the footer look the same in every state
            return true
        }
        return oldItems[oldIndex] == newItems[newIndex]
    }

    private fun size(items: Array<LogEvent>, showFooter: Boolean): Int =
        if (items.isEmpty()) 0 else items.size + 1 + (if (showFooter) 1 else 0)

    private fun itemId(items: Array<LogEvent>, position: Int): Long = when {
        position == 0 -> -1L
        position - 1 == items.size -> -2L
        else -> items[position - 1].id
    }
}
