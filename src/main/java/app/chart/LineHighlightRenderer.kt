/*
 * Draws line data sets and their highlights for the combined chart: a set with one entry becomes a
 * dot, and each highlighted entry gets a ring marker clamped to the content area. When a
 * ColorRampRenderer is set, drawing runs inside its draw call and it supplies the ring color.
 * Otherwise, lines are drawn into an offscreen layer bounded by the content rect.
 * drawHighlightPoint also records the point where the marker view is anchored, offset for directed
 * highlights.
 */
package app.chart

import android.graphics.Canvas
import android.graphics.Paint
import app.res3.ThemeAttrs
import colors.resolveColor
import cc.zenbefen.theme.material.dpToPx
import cc.zenbefen.theme.material.dpToPxInt
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

class LineHighlightRenderer(
    private val chart: CombinedChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
) : LineChartRenderer(chart, animator, viewPortHandler) {

    /**
     * Theme color shared by the outer ring, and by the vertical line when a colorizer is set.
     */
    private val highlightColor = resolveColor(chart, ThemeAttrs.highlightStrokeColor)
    /**
     * 2dp stroke whose color is set for each highlight in drawHighlightPoint.
     */
    private val middlePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 2.dpToPxInt().toFloat()
        }
    }

    private val linePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1.dpToPxInt().toFloat()
            color = highlightColor
        }
    }

    private val outerPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1.dpToPxInt().toFloat()
            color = highlightColor
        }
    }
    private val fillPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = resolveColor(chart, ThemeAttrs.highlightFillColor)
        }
    }

    /**
     * Set by CombinedHighlightRenderer.applyColorRamp; null means the data set's own highlight
     * color is used.
     */
    var colorizer: ColorRampRenderer? = null

    override fun drawDataSet(c: Canvas, dataSet: ILineDataSet) {
        if (dataSet.entryCount == 1) {
            // A single entry has no line segment, so it is drawn as a dot
            val radius = dataSet.lineWidth * mAnimator.phaseY
            mXBounds.set(mChart, dataSet)
            // Nothing is drawn at a radius of 1 or less, or when the visible x bounds do not start
            // at the first and only entry.
            if (radius > 1f && mXBounds.min == 0) {
                val entry = dataSet.getEntryForIndex(mXBounds.min)
                entry?.let {
                    mRenderPaint.color = dataSet.color
                    mRenderPaint.style = Paint.Style.FILL
                    pointBuffer[0] = it.x
                    pointBuffer[1] = it.y
                    chart.getTransformer(dataSet.axisDependency).pointValuesToPixel(pointBuffer)
                    // Clamped so an out-of-range value still shows at the top or bottom edge.
                    pointBuffer[1] = pointBuffer[1]
                        .coerceAtLeast(chart.contentRect.top)
                        .coerceAtMost(chart.contentRect.bottom)
                    c.drawCircle(
                        pointBuffer[0],
                        pointBuffer[1],
                        radius,
                        mRenderPaint
                    )
                }
            }
        } else {
            super.drawDataSet(c, dataSet)
        }
    }

    override fun drawData(c: Canvas) {
        // With a colorizer, the return skips the layer path, so the data is drawn only once.
        colorizer?.let {
            it.draw(c, mViewPortHandler) {
                super.drawData(c)
            }
            return
        }

        // Without a colorizer, the data is drawn into an offscreen layer limited to the content
        // rect, then composited back by restoreToCount.
        val saveCount = c.saveLayer(mViewPortHandler.contentRect, null)
        super.drawData(c)
        c.restoreToCount(saveCount)
    }

    /**
     * Reused scratch buffer for one x,y pair during pixel conversion.
     */
    private val pointBuffer by lazy { FloatArray(2) }

    override fun drawHighlighted(c: Canvas, highlighted: Array<Highlight>) {
        val lineData = mChart.lineData

        for (high in highlighted) {
            // Highlights that point to a missing or highlight-disabled set are skipped.
            val set = lineData.getDataSetByIndex(high.dataSetIndex) as ILineDataSet?
            if (set == null || !set.isHighlightEnabled) {
                continue
            }

            val entry = set.getEntryForXValue(high.x, high.y)

            // Only entries within the current visible x range get a marker.
            if (isInBoundsX(entry, set)) {
                drawHighlightPoint(c, high, set, entry)
            }
        }
    }

    private fun drawHighlightPoint(
        c: Canvas,
        high: Highlight,
        set: ILineDataSet,
        entry: Entry,
    ) {
        // y is scaled by the animation phase so the marker tracks the animated line.
        val pix = mChart.getTransformer(set.axisDependency).getPixelForValues(
            entry.x,
            entry.y * mAnimator.phaseY
        )
        val topLimit = chart.contentRect.top
        val bottomLimit = chart.contentRect.bottom

        // Clamping keeps both the ring and the marker anchor inside the content area.
        pix.y = pix.y.coerceAtLeast(topLimit.toDouble()).coerceAtMost(bottomLimit.toDouble())

        val x = pix.x.toFloat()
        val y = pix.y.toFloat()

        // Directed highlights anchor the marker just above or below the point
        high.setDraw(
            x,
            if (high is DirectedHighlight) {
                // With `above` set, the anchor sits OUTER_RADIUS (4dp) above the point, at the
                // ring's outer edge; otherwise it sits the same distance below.
                if (high.above) (y - OUTER_RADIUS) else (y + OUTER_RADIUS)
            } else {
                y
            }
        )

        middlePaint.color = colorizer?.colorIndexAt(
            entry.y,
            chart.getAxis(set.axisDependency)
        ) ?: set.highLightColor
        // The vertical line uses the set's highlight color when no colorizer is set.
        linePaint.color = if (colorizer == null) set.highLightColor else highlightColor

        // Directed highlights get only the rings, without the full-height vertical line.
        if (high !is DirectedHighlight) {
            c.drawLine(x, topLimit, x, bottomLimit, linePaint)
        }

        // The rings are drawn in this order: a 2dp-wide ring centered at 3dp (covering 2 to 4dp),
        // then the 1dp outline at 4dp, then a filled 2dp center painted over the rest.
        c.drawCircle(x, y, MIDDLE_RADIUS, middlePaint)

        c.drawCircle(x, y, OUTER_RADIUS, outerPaint)
        c.drawCircle(x, y, INNER_RADIUS, fillPaint)
    }

    companion object {
        private val INNER_RADIUS = 2f.dpToPx()
        private val MIDDLE_RADIUS = 3f.dpToPx()
        private val OUTER_RADIUS = 4f.dpToPx()
    }
}
