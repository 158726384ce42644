/*
 * Gives GridLayoutManager precomputed span sizes and start columns for each tile of a TileAdapter.
 * setAvailableWidth rebuilds both tables. Without a model, items span one column and start at
 * position % spanCount.
 */
package cc.zenbefen.dashboard.views.weltera

import android.util.SparseIntArray
import androidx.recyclerview.widget.GridLayoutManager
import math.MathUtils
import app.dashboard.tiles3.TileAdapter
import cc.zenbefen.model.core.widget.weltera.TileTemplate

class TileSpanLookup(private val fullWidthSpan: Int) : GridLayoutManager.SpanSizeLookup() {

    private var lastSpanCount: Int = -1
    private val spanSizes = SparseIntArray()
    private val spanIndices = SparseIntArray()

    private var layoutModel: TileAdapter? = null

    private fun spanOf(template: TileTemplate?): Int {
        if (template == null) return 1
        return if (template.mode.isFullWidth()) fullWidthSpan else 1
    }

    /**
     * Walks tiles in order, starting a new row when the next tile would overflow. Locked tiles and
     * tiles without a template take one span, full-width ones take fullWidthSpan. Example with
     * spanCount 3 and spans 1, 3, 1: the columns are 0, then 0 because of the wrap, then 0 again
     * after the full row resets.
     */
    private fun layoutSpans(spanCount: Int) {
        val model = layoutModel ?: return
        val tiles = model.tiles
        var occupied = 0

        tiles.forEachIndexed { index, tile ->
            val templateId = tile.templateId
            val template = model.getTemplate(templateId)
            val span = if (tile.isLocked) 1 else spanOf(template)

            if (occupied + span > spanCount) {
                occupied = 0
            }

            spanSizes.put(index, span)
            spanIndices.put(index, occupied % spanCount)

            occupied += span
            if (occupied == spanCount) {
                occupied = 0
            }
        }

    }

    override fun getSpanIndex(position: Int, spanCount: Int): Int {
        if (layoutModel == null) return position % spanCount
        // The spanCount argument is ignored here; indices come from the last layoutSpans pass.
        return spanIndices.get(position, 0)
    }

    override fun getSpanSize(position: Int): Int {
        if (layoutModel == null) return 1
        return spanSizes.get(position, 1)
    }

    fun setLayoutModel(model: TileAdapter?) {
        layoutModel = model
    }

    fun setAvailableWidth(width: Int) {
        lastSpanCount = width
        // The layout uses the clamped width, while lastSpanCount keeps the raw value. With no
        // column override (-1) the tiles take the full span.
        layoutSpans(if (width < 1) fullWidthSpan else MathUtils.clamp(width, fullWidthSpan))
    }

}
