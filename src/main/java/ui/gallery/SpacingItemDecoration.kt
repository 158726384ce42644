package ui.gallery

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds the same spacing on every side of each item.
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * Each side gets the full spacing, so neighbours end up 2 × spacing apart. For example, 8 px
     * gives 16 px between items and 8 px at the list edges.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.top = spacing
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing
    }
}
