/*
 * Precomputes the span size, column and row for each adapter position, so the grid layout and the
 * spacing decoration can read them directly. calculate has to run after the adapter's data
 * changes. Before that, lookups return 0, or the passed spanCount for getSpanIndex.
 */
package app.alerts2

import android.util.SparseIntArray
import androidx.recyclerview.widget.GridLayoutManager

internal class EventSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

    private val spanSizes = SparseIntArray()
    private val spanIndexes = SparseIntArray()

    private val rowIndexes = SparseIntArray()
    private var rowCount = 0

    private var spanCount = 1

    override fun getSpanSize(position: Int): Int {
        return spanSizes[position]
    }

    override fun getSpanIndex(position: Int, spanCount: Int): Int {
        return spanIndexes.get(position, spanCount)
    }

    fun getRowIndex(position: Int): Int {
        return rowIndexes[position]
    }

    fun getRowCount(): Int {
        return rowCount
    }

    fun calculate(adapter: ContentAdapter) {
        val count = adapter.itemCount
        var row = 0
        var spanIndex = 0

        for (i in 0..<count) {
            // A new row is opened only when a further item arrives, so rowCount never counts an
            // empty trailing row.
            if (spanIndex == spanCount) {
                row++
                spanIndex = 0
            }

            if (adapter.getItemViewType(i) == 1) {
                spanSizes.put(i, spanCount)
                spanIndexes.put(i, 0)
                rowIndexes.put(i, row)
                // A type 1 item fills the whole row, which forces the next item onto a new one.
                // With spanCount at its initial 1, positions 0 to 2 get rows 0, 1 and 2, and
                // rowCount becomes 3.
                spanIndex = spanCount
            } else {
                spanSizes.put(i, 1)
                spanIndexes.put(i, spanIndex)
                rowIndexes.put(i, row)
                spanIndex += 1
            }
        }
        rowCount = if (count > 0) row + 1 else 0
    }

}
