/*
 * Tells DiffUtil how the rows of two LogEventIndex snapshots line up, with the adapter filling all
 * four fields before each calculateDiff run. Rows are matched first by view type and then by event
 * id. List sizes use the same rows-plus-footer rule as the adapter's item count.
 */
package app.log.event

import androidx.recyclerview.widget.DiffUtil

internal class LogEventDiffCallback : DiffUtil.Callback() {
    var oldShowFooter: Boolean = false
    var newShowFooter: Boolean = false
    var oldIndex: LogEventIndex = LogEventIndex()
    var newIndex: LogEventIndex = LogEventIndex()

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // DiffUtil asks this only after areItemsTheSame returned true, so both rows share a type;
        // placeholder and date-range rows are treated as unchanged.
        val oldVt = oldIndex.viewTypes.get(oldItemPosition, LogEventIndex.TYPE_PLACEHOLDER)
        if (oldVt == LogEventIndex.TYPE_PLACEHOLDER) {
            return true
        }

        if (oldVt == LogEventIndex.TYPE_DATE_RANGE) {
            return true
        }
        val oldE = oldIndex.eventsByPosition[oldItemPosition]
        val newE = newIndex.eventsByPosition[newItemPosition]
        return oldE == newE
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldVt = oldIndex.viewTypes.get(oldItemPosition, -1)
        val newVt = newIndex.viewTypes.get(newItemPosition, -1)
        // A row with no recorded type, such as the footer, gets -1 here and never matches, and
        // neither do rows whose types differ.
        if (oldVt == -1 || newVt == -1 || oldVt != newVt) return false

        if (oldVt == LogEventIndex.TYPE_PLACEHOLDER) {
            return true
        }

        if (oldVt == LogEventIndex.TYPE_DATE_RANGE) {
            // A date-range row is identified by the OFFLINE event it precedes, which is found
            // through its stored source index.
            val oldSourceIndex = oldIndex.originalIndices.get(oldItemPosition, -1)
            val newSourceIndex = newIndex.originalIndices.get(newItemPosition, -1)

            if (oldSourceIndex >= 0 && newSourceIndex >= 0) {
                val oldE = oldIndex.events[oldSourceIndex]
                val newE = newIndex.events[newSourceIndex]
                return oldE.id == newE.id
            }
            return false
        }

        val oldE = oldIndex.eventsByPosition[oldItemPosition]
        val newE = newIndex.eventsByPosition[newItemPosition]

        return oldE.id == newE.id
    }

    override fun getOldListSize(): Int {
        // This gives the same count as the adapter's getItemCount: rows plus one footer when it is
        // enabled and the index has rows.
        return oldIndex.originalIndices.size() + if (oldShowFooter && oldIndex.originalIndices.size() != 0) 1 else 0
    }

    override fun getNewListSize(): Int {
        return newIndex.originalIndices.size() + if (newShowFooter && newIndex.originalIndices.size() != 0) 1 else 0
    }
}
