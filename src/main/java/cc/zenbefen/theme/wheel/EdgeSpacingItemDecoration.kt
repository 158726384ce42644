/*
 * Adds space above the first item and below the last one in a wheel picker list, half the leftover
 * space once one child fills the parent. This lets either end item scroll to the middle. Both
 * sizes must be set before layout, because each starts at zero.
 */
package cc.zenbefen.theme.wheel

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Add spacing to the first and last items in a wheel-picker style widget
 */
internal class EdgeSpacingItemDecoration : RecyclerView.ItemDecoration() {

    private var parentSize = 0
    private var childSize = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Only the first and last adapter positions get an offset. Every other item keeps its
        // normal bounds.
        when (parent.getChildAdapterPosition(view)) {
            0 -> outRect.top = edgeOffset
            parent.adapter!!.itemCount - 1 -> outRect.bottom = edgeOffset
        }
    }

    fun setChildSize(childSize: Int) {
        this.childSize = childSize
    }

    fun setParentSize(parentSize: Int) {
        this.parentSize = parentSize
    }

    /**
     * For example, a parent of 600 and a child of 100 give (600 - 100) / 2 = 250 pixels at each
     * end.
     */
    val edgeOffset: Int
        get() = (parentSize - childSize) / 2
}
