/*
 * Estimates a text size in pixels that fills one tile. getTileWidth derives a single tile's width
 * from the view's measured width, padding, spacing and margins. fitTextSize then grows a detached
 * TextView from 12sp until its unconstrained measured width reaches that width.
 */
package cc.zenbefen.dashboard.views.weltera

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding3.TextViewBinding
import app.res3.DimenIds
import app.util2.DeviceUtils

class TileTextMeasurer(context: Context, private val spacing: Int) {

    private val sizeView: TextView = TextViewBinding.inflate(
        LayoutInflater.from(context),
    ).root

    private val startTextSize = 12f
    private val textSizeStep = 1f

    init {
        sizeView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    private fun fitTextSize(widthLimit: Float): Int {
        var spSize = startTextSize
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
        sizeView.measure(0, 0)
        while (sizeView.measuredWidth < widthLimit) {
            spSize += textSizeStep
            sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
            sizeView.measure(0, 0)
        }
        return spSize.toInt()
    }

    fun getTileWidth(recyclerView: View, spanCount: Int): Float {
        val w = recyclerView.measuredWidth
        val h = recyclerView.measuredHeight

        // An unmeasured view yields the 12sp start size in pixels.
        if (w <= 0) {
            return DeviceUtils.spToPx(startTextSize, recyclerView.context)
        }

        // A span of 1 is treated as 4 columns when the view is wider than tall, otherwise as 2.
        val spanCount2 = if (spanCount == 1) {
            if (w > h) {
                4
            } else {
                2
            }
        } else {
            spanCount
        }

        val paddingAndSpacing = recyclerView.paddingStart + recyclerView.paddingEnd + spacing * (spanCount2 + 1)
        val marginsAcrossRow = recyclerView.resources.getDimensionPixelSize(DimenIds.tileMargin) * 2
        // Example: width 1000, padding 40, spacing 8 and margin 4 at four columns gives (1000 - 80
        // - 32) / 4 = 222 px.
        val singleTileWidth = (w - paddingAndSpacing - marginsAcrossRow * spanCount2) / spanCount2

        val spSize = fitTextSize(singleTileWidth.toFloat())
        return DeviceUtils.spToPx(spSize.toFloat(), recyclerView.context)
    }

    companion object
}
