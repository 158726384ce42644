package app.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.res3.DimenIds

/**
 * Space between the rows of a vertical list: every row but the first gets [spacing] pixels above
 * it. Without a spacing, the UI kit's list item spacing is used.
 */
class SpacingItemDecoration(private val spacing: Int = -1) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) <= 0) {
            return
        }
        outRect.top = if (spacing >= 0) spacing else parent.resources.getDimensionPixelSize(DimenIds.listItemSpacing)
    }
}
