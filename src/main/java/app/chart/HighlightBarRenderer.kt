/*
 * Draws the bars of a combined chart and its highlights in one of two styles. If every highlight
 * is a DirectedHighlight, each one gets a marker: a line from the bar's end to a ringed dot placed
 * above or below the bar. Otherwise, the highlighted bar span is filled with the data set's
 * highlight color. An optional ColorRampRenderer, set through setColorProvider, wraps the drawing
 * of data sets and plain highlights, and it also supplies the marker outline color. Both highlight
 * styles clamp the bar rectangle into the content rect and give it a minimum height of lineWidth
 * before storing a draw position on the highlight.
 */
package app.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.res3.ThemeAttrs
import cc.zenbefen.theme.material.dpToPx
import cc.zenbefen.theme.material.dpToPxInt
import colors.getColor
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

class HighlightBarRenderer(
    private val chart: CombinedChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : BarChartRenderer(chart, animator, viewPortHandler) {
    /**
     * When this is non-null, it wraps data-set drawing and plain highlights and colors the marker
     * outlines. When it is null, drawing falls back to a content-rect clip and the set's highlight
     * color.
     */
    private var colorProvider: ColorRampRenderer? = null
    /**
     * Stroke for the marker line and the outer ring. drawHighlighted may narrow its width for thin
     * bars, so the width must be restored before the rings are drawn.
     */
    private val outlinePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 2f.dpToPx()
        }
    }
    /**
     * Stroke for the inner ring, colored from the chart's theme ring attribute on first use.
     */
    private val strokePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1.dpToPxInt().toFloat()
            color = chart.getColor(ThemeAttrs.ringColor)
        }
    }
    /**
     * Fill for the center dot, using the theme background color and drawn at dotRadius after both
     * rings.
     */
    private val fillPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = chart.getColor(ThemeAttrs.background)
        }
    }

    fun setColorProvider(provider: ColorRampRenderer?) {
        colorProvider = provider
    }

    /**
     * Anchors at the bar's horizontal center and top edge, with the top clamped into the content
     * rect so the point stays on screen. For example, a top of -30 with a content top of 0 gives
     * 0.
     */
    override fun setHighlightDrawPos(high: Highlight, bar: RectF) {
        val top = bar.top
            .coerceAtLeast(mChart.contentRect.top)
            .coerceAtMost(mChart.contentRect.bottom)
        high.setDraw(bar.centerX(), top)
    }

    /**
     * With a provider, bar drawing happens inside provider.draw. Without one, bars go into a saved
     * layer clipped to the content rect, and restoreToCount must follow so later drawing is not
     * clipped.
     */
    override fun drawDataSet(canvas: Canvas, dataSet: IBarDataSet, index: Int) {
        val provider = colorProvider
        if (provider != null) {
            provider.draw(canvas, mViewPortHandler) {
                super.drawDataSet(canvas, dataSet, index)
            }
            return
        }

        val clip = canvas.saveLayer(mViewPortHandler.contentRect, null)
        canvas.clipRect(mViewPortHandler.contentRect)
        super.drawDataSet(canvas, dataSet, index)
        canvas.restoreToCount(clip)
    }

    /**
     * Fills each highlighted span with the set's highlight color and alpha. A highlight is skipped
     * when its set is missing or has highlighting disabled, or when its entry lies outside the
     * visible x bounds.
     */
    private fun drawBarHighlights(canvas: Canvas, indices: Array<Highlight>) {
        val barData = mChart.barData

        for (high in indices) {
            val set = barData.getDataSetByIndex(high.dataSetIndex) ?: continue
            if (!set.isHighlightEnabled) continue
            val e = set.getEntryForXValue(high.x, high.y)
            if (!isInBoundsX(e, set)) continue
            val trans = mChart.getTransformer(set.axisDependency)
            mHighlightPaint.color = set.highLightColor
            mHighlightPaint.alpha = set.highLightAlpha
            // With a negative stackIndex or an unstacked entry, the span runs from 0 to y. A
            // stacked entry spans either its whole stack (positiveSum 5 and negativeSum 3 give 5
            // to -3) or just the selected segment's range.
            val isStack = high.stackIndex >= 0 && e.isStacked
            val y1: Float
            val y2: Float
            if (isStack) {
                if (mChart.isHighlightFullBarEnabled) {
                    y1 = e.positiveSum
                    y2 = -e.negativeSum
                } else {
                    val range = e.ranges[high.stackIndex]
                    y1 = range.from
                    y2 = range.to
                }
            } else {
                y1 = e.y
                y2 = 0f
            }
            prepareBarHighlight(e.x, y1, y2, barData.barWidth / 2f, trans)
            // Clamping both edges keeps only the visible part of a bar that is partly scrolled
            // out. A bar fully out of view collapses onto a content edge.
            mBarRect.top = mBarRect.top
                .coerceAtLeast(mChart.contentRect.top)
                .coerceAtMost(mChart.contentRect.bottom)
            mBarRect.bottom = mBarRect.bottom
                .coerceAtLeast(mChart.contentRect.top)
                .coerceAtMost(mChart.contentRect.bottom)

            // A bar that is empty or very thin still gets a sliver lineWidth tall. For positive y
            // it grows up from the bottom; otherwise it grows down from the top.
            if (mBarRect.height() < lineWidth) {
                if (e.y > 0) {
                    mBarRect.top = mBarRect.bottom - lineWidth
                } else {
                    mBarRect.bottom = mBarRect.top + lineWidth
                }
            }

            setHighlightDrawPos(high, mBarRect)
            canvas.drawRect(mBarRect, mHighlightPaint)
        }
    }

    private fun setDrawPosition(h: Highlight, x: Float, y: Float) {
        h.setDraw(x, y)
    }

    /**
     * An empty array returns before either branch runs, so the provider is never invoked.
     */
    override fun drawHighlighted(canvas: Canvas, indices: Array<Highlight>) {
        if (indices.isEmpty()) return

        // Markers are drawn only when every highlight is a DirectedHighlight
        val plainHighlight = indices.firstOrNull { it !is DirectedHighlight }

        if (plainHighlight == null) {
            // Marker branch; it repeats the span, clamp and minimum-height steps of
            // drawBarHighlights before placing the marker.
            val barData = mChart.barData
            for (high in indices) {
                val set = barData.getDataSetByIndex(high.dataSetIndex)
                if (set == null || !set.isHighlightEnabled) continue
                val e = set.getEntryForXValue(high.x, high.y)
                if (!isInBoundsX(e, set)) continue
                val trans = mChart.getTransformer(set.axisDependency)

                val y1: Float
                val y2: Float
                val isStack = high.stackIndex >= 0 && e.isStacked
                if (isStack) {
                    if (mChart.isHighlightFullBarEnabled) {
                        y1 = e.positiveSum
                        y2 = -e.negativeSum
                    } else {
                        val range = e.ranges[high.stackIndex]
                        y1 = range.from
                        y2 = range.to
                    }
                } else {
                    y1 = e.y
                    y2 = 0f
                }

                prepareBarHighlight(e.x, y1, y2, barData.barWidth / 2f, trans)
                mBarRect.top = mBarRect.top
                    .coerceAtLeast(mChart.contentRect.top)
                    .coerceAtMost(mChart.contentRect.bottom)
                mBarRect.bottom = mBarRect.bottom
                    .coerceAtLeast(mChart.contentRect.top)
                    .coerceAtMost(mChart.contentRect.bottom)

                if (mBarRect.height() < lineWidth) {
                    if (e.y > 0) {
                        mBarRect.top = mBarRect.bottom - lineWidth
                    } else {
                        mBarRect.bottom = mBarRect.top + lineWidth
                    }
                }

                val above = if (high is DirectedHighlight) high.above else false
                // The ring center sits markerOffset beyond the bar's top edge when above, or
                // beyond its bottom edge when below. For example, a top of 100 px gives 100 minus
                // 8dp.
                val signalY = if (above) mBarRect.top - markerOffset else mBarRect.bottom + markerOffset
                val cx = mBarRect.centerX()

                // The stored draw position is a further innerRingRadius out from the ring center,
                // on the side away from the bar.
                setDrawPosition(high, cx, if (above) signalY - innerRingRadius else signalY + innerRingRadius)
                // With a provider, the color is taken from its ramp at the entry's y on the set's
                // axis; otherwise the set's highlight color is used.
                outlinePaint.color =
                    if (colorProvider == null) {
                        set.highLightColor
                    } else {
                        colorProvider!!.colorIndexAt(e.y, chart.getAxis(set.axisDependency))
                    }

                // line
                val currentWidth = if (mBarRect.width() < outlinePaint.strokeWidth) {
                    // For bars narrower than the stroke, the old width is saved and the stroke is
                    // set to the bar width so the line stays inside the bar. Otherwise
                    // currentWidth is null.
                    outlinePaint.strokeWidth.also { outlinePaint.strokeWidth = mBarRect.width() }
                } else null
                // The line joins the ring center to the bar's near edge: the top edge when above,
                // the bottom edge when below.
                canvas.drawLine(
                    cx, if (above) signalY else mBarRect.bottom,
                    cx, if (above) mBarRect.top else signalY,
                    outlinePaint
                )
                // Restores the saved width so the outer ring keeps its normal stroke.
                currentWidth?.let { outlinePaint.strokeWidth = it }

                // Drawn from the outside in, so the background-filled dot lands last, at the
                // center.
                canvas.drawCircle(cx, signalY, outerRingRadius, outlinePaint)
                canvas.drawCircle(cx, signalY, innerRingRadius, strokePaint)
                canvas.drawCircle(cx, signalY, dotRadius, fillPaint)
            }
        } else {
            // Plain highlights go through the provider when one is set, just as the data sets do
            // in drawDataSet.
            val provider = colorProvider
            if (provider != null) {
                provider.draw(canvas, mViewPortHandler) {
                    drawBarHighlights(canvas, indices)
                }
            } else {
                drawBarHighlights(canvas, indices)
            }
        }
    }

    /**
     * Pixel sizes shared by all instances, converted from dp when the companion is first used.
     */
    companion object {
        private val lineWidth = 1f.dpToPx()
        private val dotRadius = 2f.dpToPx()
        private val outerRingRadius = 3f.dpToPx()
        private val innerRingRadius = 4f.dpToPx()
        private val markerOffset = 8f.dpToPx()
    }
}
