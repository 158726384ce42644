package app.eventlog

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Spans of the notifications grid: the header and the loading footer take the whole row, each
 * event one column. The list screen tells it the column count and when the rows change.
 */
class LogEventCallback : GridLayoutManager.SpanSizeLookup() {

    private var adapter: LogEventAdapter? = null
    private var spanCount = 1

    fun onSpanCountChanged(adapter: LogEventAdapter, spanCount: Int) {
        this.adapter = adapter
        this.spanCount = spanCount
        invalidateSpanIndexCache()
    }

    fun onItemsChanged(adapter: LogEventAdapter) {
        this.adapter = adapter
        invalidateSpanIndexCache()
    }

    override fun getSpanSize(position: Int): Int {
        val adapter = adapter ?: return 1
        return if (adapter.getItemViewType(position) == LogEventAdapter.VIEW_TYPE_ITEM) 1 else spanCount
    }
}
