/*
 * Draws Y-axis labels and horizontal grid lines, pulling the outermost grid lines inward by a set
 * inset and widening the clip area so those lines are not cut off. When there are exactly two
 * label positions, each label is pushed inward from its line by half the text size. Otherwise each
 * label is drawn just below its line. renderGridLines clips to getGridClippingRect, so gridInset
 * is read by both and should be set before rendering.
 */
package app.chart

import android.graphics.Canvas
import android.graphics.RectF
import cc.zenbefen.theme.material.dpToPx
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class ClippedYAxisRenderer(
    viewPortHandler: ViewPortHandler,
    yAxis: YAxis,
    trans: Transformer
) : YAxisRenderer(viewPortHandler, yAxis, trans) {
    /**
     * Extra gap between a label and its grid line, added in every label branch.
     */
    private val labelPadding = 1f.dpToPx()

    /**
     * Pixels by which the first and last grid lines move toward the middle of the content; it is
     * also added to the clip expansion.
     */
    var gridInset = 0f
    override fun drawYLabels(c: Canvas, fixedPosition: Float, positions: FloatArray, offset: Float) {
        // Label indices run from `from` to `to - 1`: skipping the bottom entry starts at 1, and
        // skipping the top entry stops one short.
        val from = if (!mYAxis.isDrawBottomYLabelEntryEnabled) 1 else 0
        val to = if (mYAxis.isDrawTopYLabelEntryEnabled) {
            mYAxis.mEntryCount
        } else {
            (mYAxis.mEntryCount - 1)
        }

        val xOffset = mYAxis.labelXOffset
        // Positions hold x,y pairs, so size 4 means exactly two entries; mEntryCount is then 2, so
        // label 1 is drawn only when the top entry is enabled and `to` becomes 2.
        if (positions.size == 4) {
            if (from <= 0) {
                val topLabel = mYAxis.getFormattedLabel(0)
                // Adding half the text size moves this baseline down from the line at
                // positions[1]; label 1 below is moved up by the same amount.
                c.drawText(
                    topLabel,
                    fixedPosition + xOffset,
                    positions[1] + offset + mAxisLabelPaint.textSize / 2 + labelPadding,
                    mAxisLabelPaint
                )
            }
            if (to > 1) {
                val bottomLabel = mYAxis.getFormattedLabel(1)
                c.drawText(
                    bottomLabel,
                    fixedPosition + xOffset,
                    positions[3] + offset - mAxisLabelPaint.textSize / 2 - labelPadding,
                    mAxisLabelPaint
                )
            }
        } else {
            for (i in from until to) {
                val text = mYAxis.getFormattedLabel(i)
                c.drawText(
                    text,
                    fixedPosition + xOffset,
                    positions[i * 2 + 1] + offset + labelPadding,
                    mAxisLabelPaint
                )
            }
        }
    }

    override fun getGridClippingRect(): RectF {
        mGridClippingRect.set(mViewPortHandler.contentRect)
        // A negative inset grows the rectangle; for example, line width 1 and gridInset 3 extend
        // it 4 px above and below the content rect.
        mGridClippingRect.inset(0f, -(mYAxis.gridLineWidth + gridInset))
        return mGridClippingRect
    }

    override fun renderGridLines(c: Canvas) {
        if (!mYAxis.isEnabled) {
            return
        }

        if (mYAxis.isDrawGridLinesEnabled) {
            // The clip is undone with restoreToCount, so it does not affect the zero line or later
            // drawing.
            val clipRestoreCount = c.save()
            c.clipRect(gridClippingRect)

            val positions = transformedPositions
            mGridPaint.color = mYAxis.gridColor
            mGridPaint.strokeWidth = mYAxis.gridLineWidth
            mGridPaint.pathEffect = mYAxis.gridDashPathEffect

            val gridLinePath = mRenderGridLinesPath
            gridLinePath.reset()

            // draw the grid
            var i = 0
            while (i < positions.size) {
                var y = positions[i + 1]
                // With 6 positions (three lines), the line at i=0 moves down by gridInset, the
                // line at i=4 moves up, and the line at i=2 is unchanged; with only 2 positions,
                // just the first branch applies.
                if (i == 0) {
                    y += gridInset
                } else if (i == positions.size - 2) {
                    y -= gridInset
                }
                gridLinePath.moveTo(mViewPortHandler.offsetLeft(), y)
                gridLinePath.lineTo(mViewPortHandler.contentRight(), y)

                // Each line is drawn and the path is reset on its own, giving one drawPath call
                // per line.
                c.drawPath(gridLinePath, mGridPaint)
                gridLinePath.reset()
                i += 2
            }

            // restore the previous canvas state
            c.restoreToCount(clipRestoreCount)
        }

        if (mYAxis.isDrawZeroLineEnabled) {
            drawZeroLine(c)
        }
    }
}
