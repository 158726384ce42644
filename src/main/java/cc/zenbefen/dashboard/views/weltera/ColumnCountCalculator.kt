/*
 * Works out how many grid columns a RecyclerView should get. It stores -1 (no override) unless the
 * calculator is unlocked and the view is measured, wider than tall and in landscape. In that case
 * a target tile width comes from display metrics, and findColumnCount raises the count from
 * baseSpan until tiles would grow too narrow. clampedColumns then turns the stored value into a
 * span.
 */
package cc.zenbefen.dashboard.views.weltera

import android.content.res.Configuration
import androidx.recyclerview.widget.RecyclerView
import math.MathUtils
import app.util2.DeviceUtils

class ColumnCountCalculator(private val baseSpan: Int) {

    var columns = -1
    private var locked: Boolean = false

    /**
     * Adds one column per pass until tiles drop below expectedTileWidth, then keeps that count
     * only if tiles shrink by at most 15%. Example: width 1000, expected 200, start 4: five
     * columns give 200, which is not below, and six give 166, a ratio of 1.2, so it returns 5.
     */
    private fun findColumnCount(width: Int, expectedTileWidth: Int, startCount: Int): Int {
        var result = startCount
        while (true) {
            val divisor = result + 1
            val tileWidth = width / divisor
            if (tileWidth < expectedTileWidth) {
                val ratio = expectedTileWidth * 1f / tileWidth
                return if (ratio > 1.15) {
                    result
                } else {
                    divisor
                }
            }
            result = divisor
        }
    }

    /** With no override (-1) the grid keeps its base span. */
    val clampedColumns: Int
        get() = if (columns < 1) baseSpan else MathUtils.clamp(columns, baseSpan)

    fun calculateColumns(recyclerView: RecyclerView): Int {
        val width = recyclerView.measuredWidth
        val height = recyclerView.measuredHeight

        if (locked) {
            columns = -1
        } else if (width == 0 || height == 0 || width < height) {
            if (-1 != columns) {
                columns = -1
            }

        } else {
            val inLandscape = recyclerView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (!inLandscape) {
                columns = -1
            } else {
                val dm = recyclerView.resources.displayMetrics
                val flag1x1Width = if (DeviceUtils.isTablet(recyclerView.context)) {
                    (dm.widthPixels - recyclerView.paddingStart - recyclerView.paddingEnd) / (baseSpan * 2)
                } else {
                    (dm.heightPixels - recyclerView.paddingStart - recyclerView.paddingEnd) / baseSpan
                }
                val actualWidth = width - recyclerView.paddingStart - recyclerView.paddingEnd
                val updatedCount = findColumnCount(actualWidth, flag1x1Width, baseSpan)

                if (updatedCount != columns) {
                    columns = updatedCount
                }
            }
        }
        return columns
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

}
