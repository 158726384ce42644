/*
 * Snaps a RecyclerView wheel so that the child nearest the middle of the scrolling axis settles
 * exactly on that middle. A fling is turned into a whole number of item steps by dividing the
 * fling distance by the average decorated size of the visible children. The first and last items
 * are measured by their own bounds, not their decorated ones, because they carry the extra edge
 * spacing. The RecyclerView reference kept in attachToRecyclerView is needed by the centering
 * code, so it must be attached before any snapping runs.
 */
package cc.zenbefen.theme.wheel

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class WheelSnapHelper : SnapHelper() {

    /**
     * Set on attach and used to look up adapter positions and the item count; the centering
     * methods dereference it with !!.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Each helper is created lazily on first use and then reused for the life of this snap helper.
     */
    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * Returns the x and y pixel offsets that move targetView's center onto the parent's center. An
     * axis that cannot scroll gets 0.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager))
        } else {
            out[0] = 0
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager))
        } else {
            out[1] = 0
        }
        return out
    }

    /**
     * Returns the child closest to the center, measured along the scrollable axis.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return when {
            layoutManager.canScrollVertically() -> findCenterView(layoutManager, getHorizontalHelper(layoutManager))
            layoutManager.canScrollHorizontally() -> findCenterView(layoutManager, getVerticalHelper(layoutManager))
            else -> null
        }
    }

    /**
     * Jumps from the currently centered item by the fling distance counted in items, then clamps
     * the result into 0 until itemCount. It returns NO_POSITION when there is no scroll vector
     * provider, no items, no centered view, or a zero step.
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }

        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        }

        val currentView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION

        val currentPosition = layoutManager.getPosition(currentView)
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }

        // The direction toward the last item decides the sign: a negative vector means positions
        // grow toward negative coordinates, so the step is flipped.
        val vectorForEnd = layoutManager.computeScrollVectorForPosition(itemCount - 1)
            ?: return RecyclerView.NO_POSITION

        var deltaJump = 0
        if (layoutManager.canScrollHorizontally()) {
            deltaJump = calculateScrollStep(
                layoutManager,
                getVerticalHelper(layoutManager),
                velocityX,
                0
            )
            if (vectorForEnd.x < 0) {
                deltaJump = -deltaJump
            }
        }

        // When both axes can scroll, the vertical step replaces the horizontal one.
        if (layoutManager.canScrollVertically()) {
            deltaJump = calculateScrollStep(
                layoutManager,
                getHorizontalHelper(layoutManager),
                0,
                velocityY
            )
            if (vectorForEnd.y < 0) {
                deltaJump = -deltaJump
            }
        }

        if (deltaJump == 0) {
            return RecyclerView.NO_POSITION
        }

        // For example, current position 3 with a step of 9 gives 12, which becomes itemCount - 1
        // if only 10 items exist.
        var targetPos = currentPosition + deltaJump
        if (targetPos < 0) {
            targetPos = 0
        }

        if (targetPos >= itemCount) {
            targetPos = itemCount - 1
        }
        return targetPos
    }

    /**
     * Averages the pixel span per item across the attached children, using the lowest and highest
     * adapter positions found. For example, positions 4 to 8 spanning 0 to 500 give 500 / 5 = 100.
     * It falls back to 1 when there are no children, no valid positions, or a zero span.
     */
    private fun computeDistancePerChild(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): Float {
        var minPosView: View? = null
        var maxPosView: View? = null
        var minPos = Int.MAX_VALUE
        var maxPos = Int.MIN_VALUE
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return 1F
        }

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val pos = layoutManager.getPosition(child!!)

            // Children without an adapter position, such as ones being removed, are skipped.
            if (pos == RecyclerView.NO_POSITION) {
                continue
            }

            if (pos < minPos) {
                minPos = pos
                minPosView = child
            }
            if (pos > maxPos) {
                maxPos = pos
                maxPosView = child
            }
        }

        if (minPosView == null || maxPosView == null) {
            return 1F
        }

        val start = min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView))
        val end = max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView))
        val distance = end - start
        if (distance == 0) {
            return 1F
        }
        return 1F * distance / (maxPos - minPos + 1)
    }

    /**
     * Converts the fling velocity into a signed item count. It asks SnapHelper for the fling
     * distance, takes the component with the larger magnitude, and divides it by the per-child
     * distance, rounding to the nearest item. For example, 930 / 100 rounds to 9.
     */
    private fun calculateScrollStep(
        layoutManager: RecyclerView.LayoutManager,
        helper: OrientationHelper,
        velocityX: Int,
        velocityY: Int
    ): Int {
        val out = calculateScrollDistance(velocityX, velocityY)

        val distancePerChild = computeDistancePerChild(layoutManager, helper)

        if (distancePerChild <= 0) {
            return 0
        }

        val distance = when {
            abs(out[0]) > abs(out[1]) -> out[0]
            else -> out[1]
        }

        return (distance / distancePerChild).roundToInt()
    }

    /**
     * Return the child view that is currently closest to the center of this parent.
     */
    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }

        var closestChild: View? = null
        // With clipToPadding, the center is the middle of the space inside the padding; without
        // it, the center is half the helper's end coordinate.
        val center = when {
            layoutManager.clipToPadding -> helper.startAfterPadding + helper.totalSpace / 2
            else -> helper.end / 2
        }
        var absClosest = Int.MAX_VALUE

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)

            // The first and last items carry the edge spacing, so their own bounds are used
            val childCenter = when (recyclerView!!.getChildAdapterPosition(child!!)) {
                // These use the view's own top and measured height, so the edge offset added by
                // the item decoration does not move the center.
                0 -> child.top + child.measuredHeight / 2
                recyclerView!!.adapter!!.itemCount - 1 -> child.top + child.measuredHeight / 2
                else -> helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
            }

            val absDistance = abs(childCenter - center)
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }

        return closestChild
    }

    /**
     * The result is positive when the child sits past the center and negative before it. For
     * example, a child centered at 620 with the parent center at 500 gives 120.
     */
    private fun distanceToCenter(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View,
        helper: OrientationHelper
    ): Int {
        // The first and last items carry the edge spacing, so their own bounds are used
        val childCenter = when (recyclerView!!.getChildAdapterPosition(targetView)) {
            0 -> targetView.top + targetView.measuredHeight / 2
            recyclerView!!.adapter!!.itemCount - 1 -> targetView.top + targetView.measuredHeight / 2
            else -> helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2)
        }

        val center = when {
            layoutManager.clipToPadding -> helper.startAfterPadding + helper.totalSpace / 2
            else -> helper.end / 2
        }
        val distance = childCenter - center
        return distance
    }

    /**
     * Holds the helper made by createHorizontalHelper; callers use it for the horizontal axis.
     */
    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }

        return verticalHelper!!
    }

    /**
     * Holds the helper made by createVerticalHelper; callers use it for the vertical axis.
     */
    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
        return horizontalHelper!!
    }

    companion object
}
