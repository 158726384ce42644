package app.permission2

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Adjusts GridLayoutManager span count based on the layout width.
 *
 * @param recyclerView The target RecyclerView with a GridLayoutManager
 * @param defaultSpan The span count for narrow layouts (default: 1)
 * @param expandedSpan The span count for wide layouts (default: 2)
 */
class GridSpanLayoutListener(
    private val recyclerView: RecyclerView,
    private val defaultSpan: Int = 1,
    private val expandedSpan: Int = 2,
) : ResponsiveLayoutListener(useAspectRatio = true) {

    /**
     * Does nothing unless the layout manager is a GridLayoutManager, which also covers null. The
     * flag is ignored, so span changes are never animated.
     */
    override fun applyWideLayout(isChanged: Boolean) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanCount = expandedSpan
            recyclerView.requestLayout()
        }
    }

    override fun applyNarrowLayout(isChanged: Boolean) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanCount = defaultSpan
            recyclerView.requestLayout()
        }
    }
}
