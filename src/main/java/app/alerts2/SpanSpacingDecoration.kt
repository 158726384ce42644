package app.alerts2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decoration that adds spacing between items
 * in a GridLayoutManager, handling different span sizes properly.
 */
internal class SpanSpacingDecoration(
    private val spanSizeLookup: EventSpanSizeLookup, private val spacing: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Outer edges get twice the spacing and each side of a gap gets it once. With spacing 4, both
     * the outer margin and the gap between two items are 8.
     */
    private val doubleSpacing = spacing * 2
    private var currentSpanCount = 1

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val spanSize = spanSizeLookup.getSpanSize(itemPosition)
        // A position the lookup has not calculated returns span index currentSpanCount and span
        // size 0, which lands in the rightmost branch.
        val spanIndex = spanSizeLookup.getSpanIndex(itemPosition, currentSpanCount)
        val rowIndex = spanSizeLookup.getRowIndex(itemPosition)
        val totalRows = spanSizeLookup.getRowCount()

        val left: Int
        val right: Int

        when {
            // Checked before the rightmost case, so a full-width item takes the leftmost branch
            // and gets double offsets on both sides.
            spanIndex == 0 -> {
                // Leftmost item
                left = doubleSpacing

                // If leftmost and rightmost is also matching, add double spacing
                right = if (spanSize == currentSpanCount) doubleSpacing
                else spacing
            }
            spanIndex + spanSize == currentSpanCount -> {
                // Rightmost item
                left = spacing
                right = doubleSpacing
            }
            else -> {
                // Middle item
                left = spacing
                right = spacing
            }
        }

        val top: Int
        val bottom: Int

        when {
            rowIndex == 0 -> {
                // Top row
                top = doubleSpacing

                // If top and bottom is also matching, add double spacing
                bottom = if (totalRows == 1) doubleSpacing else spacing
            }
            rowIndex == totalRows - 1 -> {
                // Bottom row
                top = spacing
                bottom = doubleSpacing
            }
            else -> {
                // Not first and not last row
                top = spacing
                bottom = spacing
            }
        }

        outRect.set(left, top, right, bottom)
    }
}
