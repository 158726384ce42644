/*
 * Draws one SimpleGraph's values as a smooth line, a stepped line or bars, in a fixed window of
 * graphPeriod.count x-units that can be panned but not zoomed. bindGraph is the entry point: it
 * copies the graph settings into fields, computes the y range, offsets and formatters, builds data
 * through the shared ChartBuilder, and posts delayed WHAT_VISIBLE_RANGE_CHECK messages to a
 * main-looper handler. Those messages and chart translate callbacks run onVisibleRangeChanged,
 * which requests more pages, re-applies the color ramp, reports an aggregate and marks min/max
 * points. A long press starts a selection that highlights the entry under the finger until the
 * touch ends; a delayed WHAT_RESET_HIGHLIGHT message then asks the listener to refresh.
 */
package cc.zenbefen.dashboard.views.simplegraph

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction
import cc.zenbefen.model.core.widget.displays.supergraph.GraphType
import cc.zenbefen.model.core.widget.displays.supergraph.MinMaxType
import cc.zenbefen.model.core.widget.displays.supergraph.Value
import cc.zenbefen.model.core.widget.displays.supergraph.YAxisScale
import cc.zenbefen.theme.material.ThemeTypefaces
import cc.zenbefen.theme.material.dpToPx
import cc.zenbefen.theme.material.isLightTheme
import cc.zenbefen.theme.material.isViewInNightMode
import cc.zenbefen.theme.material.spToPx
import app.chart.ClippedYAxisRenderer
import app.chart.CombinedHighlightRenderer
import app.chart.DateAxisFormatter
import app.chart.DecimalAxisFormatter
import app.chart.DirectedHighlight
import app.chart.HighlightMarkerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.github.mikephil.charting.listener.ChartGestureListenerAdapter
import com.github.mikephil.charting.utils.MPPointD
import app.resources5.ResourceIds
import colors.resolveColorAttr
import java.text.DecimalFormat
import kotlin.math.abs

class SimpleChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CombinedChart(context, attrs) {

    companion object {

        /**
         * ChartBuilder has no fields, so one instance serves every chart, and its own methods call
         * each other through this companion reference.
         */
        val builder = ChartBuilder()

        /**
         * Message codes handled by chartHandler; only WHAT_RESET_HIGHLIGHT is removed when the
         * view detaches or a touch starts.
         */
        private const val WHAT_RESET_HIGHLIGHT = 1
        private const val WHAT_VISIBLE_RANGE_CHECK = 2

        /**
         * Alpha values from 0 to 255 given to dataset colors while a selection is active; RESET
         * restores full opacity.
         */
        private const val CHART_ALPHA_SELECT_ALPHA = 230
        private const val CHART_ALPHA_SELECT_ALPHA_HISTOGRAM = 155
        private const val CHART_ALPHA_SELECT_RESET = 255

    }

    /**
     * Receives load-more, refresh and aggregate callbacks; when null those events are dropped.
     */
    var simpleChartListener: SimpleChartListener? = null

    /**
     * Created on first use and bound to the main looper, so every delayed check and refresh runs
     * on the UI thread; it returns true for the two known codes and false for any other.
     */
    private val chartHandler by lazy {
        Looper.getMainLooper().let { mainLooper ->
            Handler(mainLooper) {
                when (it.what) {
                    WHAT_RESET_HIGHLIGHT -> {
                        simpleChartListener?.onRefreshRequested(this)
                        true
                    }

                    WHAT_VISIBLE_RANGE_CHECK -> {
                        // WHAT_VISIBLE_RANGE_CHECK carries its flags in two forms: with obj null,
                        // arg1 == 1 means forced and arg2 == 1 enables load-more; with a Boolean
                        // obj, that Boolean is the forced flag and load-more is always on.
                        if (it.obj == null) {
                            onVisibleRangeChanged(it.arg1 == 1, it.arg2 == 1)
                        } else {
                            onVisibleRangeChanged(it.obj == true, true)
                        }
                        true
                    }

                    else -> false
                }
            }
        }
    }

    /**
     * Runs during construction, before bindGraph, so axes, renderers and empty data containers
     * exist before the first bind.
     */
    init {
        setupChart(context)
    }

    /**
     * Sets h as the only highlight by writing the library's highlight array directly, then tells
     * the selection listener about the given bar entry when callListener is set, and redraws.
     */
    private fun highlightBarEntry(e: BarEntry, h: Highlight, callListener: Boolean) {
        mIndicesToHighlight = arrayOf(h)
        setLastHighlighted(mIndicesToHighlight)

        if (callListener && mSelectionListener != null) {
            if (!valuesToHighlight()) {
                mSelectionListener.onNothingSelected()
            } else {
                mSelectionListener.onValueSelected(e, h)
            }
        }

        this.invalidate()
    }

    /**
     * Turns off zoom and tap or drag highlighting, leaving only panning with fling; highlighting
     * is switched on later by applyHighlightAlpha during a long-press selection.
     */
    private fun setupChart(context: Context) {
        setClipValuesToContent(false)
        setClipDataToContent(false)
        setPinchZoom(false)
        isDoubleTapToZoomEnabled = false
        isScaleXEnabled = false
        isScaleYEnabled = false
        setMinOffset(0f)

        isDragDecelerationEnabled = true
        isHighlightPerTapEnabled = false
        isHighlightPerDragEnabled = false
        onChartGestureListener = object : ChartGestureListenerAdapter() {
            override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
                // Every pan step posts a non-forced check 20 ms later with load-more on (obj
                // false); repeated checks cost little because onVisibleRangeChanged does nothing
                // while the visible range is unchanged.
                val msg = chartHandler.obtainMessage(WHAT_VISIBLE_RANGE_CHECK, false)
                chartHandler.sendMessageDelayed(msg, 20)
            }
        }

        setNoDataTextColor(resolveColorAttr(ThemeAttrs.colorChartText))
        setNoDataTextTypeface(ThemeTypefaces.getPrimaryTypeface(context))

        // The info paint draws the no-data text set in bindGraph, such as the loading label or an
        // error message.
        getPaint(Chart.PAINT_INFO).textSize = spToPx(14f)
        legend.isEnabled = false
        description.isEnabled = false

        // Both y axes get the same setup, but only the left axis gets custom bounds, labels and a
        // clipped renderer in bindGraph.
        builder.configureYAxis(context, axisLeft, this)
        builder.configureYAxis(context, axisRight, this)
        builder.configureXAxis(context, xAxis, this)

        // Starts with empty line and bar containers so data.lineData and data.barData can be read
        // before any graph is bound.
        data = CombinedData().apply {
            setData(LineData())
            setData(BarData())
        }

        // Replaces the left axis renderer so bindGraph can set gridInset on it.
        setRendererLeftYAxis(
            ClippedYAxisRenderer(
                viewPortHandler,
                mAxisLeft,
                mLeftAxisTransformer
            )
        )
        // This renderer receives the color ramp and its scaled y fractions from bindGraph and
        // updateRendererRange.
        renderer = CombinedHighlightRenderer(this, animator, viewPortHandler)
    }

    /**
     * Highlight most recently sent during a drag, used to skip re-highlighting the same entry;
     * cleared whenever selection mode is switched on or off.
     */
    private var lastHighlight: Highlight? = null

    /**
     * With true, panning is disabled and highlight-per-drag is enabled, which onTouchEvent checks
     * on ACTION_MOVE; line sets drop to alpha 230 and bar sets to 155. With false, panning returns
     * and every set goes back to 255. Only the alpha byte of each set's color is replaced.
     */
    private fun applyHighlightAlpha(alpha: Boolean) {
        isDragEnabled = !alpha
        isHighlightPerDragEnabled = alpha
        lastHighlight = null

        data?.apply {
            lineData?.apply {
                dataSets?.forEach { dataSet ->
                    if (dataSet is LineDataSet) {
                        dataSet.setColor(
                            dataSet.color,
                            if (alpha) CHART_ALPHA_SELECT_ALPHA else CHART_ALPHA_SELECT_RESET
                        )
                    }
                }
            }

            barData?.apply {
                dataSets?.forEach { dataSet ->
                    if (dataSet is BarDataSet) {
                        dataSet.setColor(
                            dataSet.color,
                            if (alpha) CHART_ALPHA_SELECT_ALPHA_HISTOGRAM else CHART_ALPHA_SELECT_RESET
                        )
                    }
                }
            }
        }
    }


    /**
     * Converts the touch x to a chart x through the left transformer, then scans the line sets in
     * order, or the bar sets when there are no line sets, and takes the first entry within 1
     * x-unit, not the nearest one. Example: touch at x -3.4 with entries at -5, -4 and -3 picks
     * -4, since 0.6 < 1, even though -3 is only 0.4 away.
     */
    private fun highlightNearestPoint(e: MotionEvent) {

        val xVal = getTransformer(YAxis.AxisDependency.LEFT)
            .getValuesByTouchPoint(e.x, e.y).x
            .toFloat()

        val lineDataSets = data.lineData.dataSets
        if (lineDataSets.isNotEmpty()) {

            var closestEntry: Entry? = null
            // Counts the sets scanned before the match and becomes the highlight's data set index.
            var indexDataset = 0
            for (dataSet in lineDataSets) {
                for (index in 0 until dataSet.entryCount) {
                    val entry = dataSet.getEntryForIndex(index)
                    if (entry.x == xVal || abs(entry.x - xVal) < 1f) {
                        closestEntry = entry
                        break
                    }
                }
                if (closestEntry != null) break
                indexDataset++
            }

            // No entry within 1 unit of the touch clears both the stored and the drawn highlight.
            if (closestEntry == null) {
                lastHighlight = null
                highlightValues(null)
            } else {
                val candidateHighlight = Highlight(
                    closestEntry.x, closestEntry.y,
                    e.x, e.y,
                    indexDataset,
                    YAxis.AxisDependency.LEFT
                )

                // The draw position is the entry's own pixel, so the marker sits on the data point
                // rather than under the finger.
                val markerPos = getTransformer(YAxis.AxisDependency.LEFT)
                    .getPixelForValues(closestEntry.x, closestEntry.y)
                candidateHighlight.setDraw(markerPos.x.toFloat(), markerPos.y.toFloat())
                // The container index inside CombinedData, which the library needs to find the
                // data set for this highlight.
                candidateHighlight.dataIndex = data.getDataIndex(data.lineData)

                // Skips redraws and listener calls while the finger stays on the same entry.
                if (!candidateHighlight.equalTo(lastHighlight)) {
                    lastHighlight = candidateHighlight
                    highlightValue(candidateHighlight, true)
                }
            }
        } else {
            // when line empty, we go for bar

            var closestEntry: BarEntry? = null
            var indexDataset = 0
            // Same first-within-1-unit scan as the line branch, run over the bar sets.
            for (dataSet in data.barData.dataSets) {
                for (index in 0 until dataSet.entryCount) {
                    val entry = dataSet.getEntryForIndex(index)
                    if (entry.x == xVal || abs(entry.x - xVal) < 1f) {
                        closestEntry = entry
                        break
                    }
                }
                if (closestEntry != null) break
                indexDataset++
            }

            if (closestEntry == null) {
                lastHighlight = null
                highlightValues(null)
            } else {
                val candidateHighlight = Highlight(
                    closestEntry.x, closestEntry.y,
                    e.x, e.y,
                    indexDataset,
                    YAxis.AxisDependency.LEFT
                )

                val markerPos = getTransformer(YAxis.AxisDependency.LEFT)
                    .getPixelForValues(closestEntry.x, closestEntry.y)
                candidateHighlight.setDraw(markerPos.x.toFloat(), markerPos.y.toFloat())
                // Identifies the bar container inside CombinedData, as the line branch does for
                // lines.
                candidateHighlight.dataIndex = data.getDataIndex(data.barData)

                if (candidateHighlight.equalTo(lastHighlight)) return

                lastHighlight = candidateHighlight
                // Bars are highlighted through highlightBarEntry, which passes the found BarEntry
                // to the listener.
                highlightBarEntry(closestEntry, candidateHighlight, true)
            }
        }
    }

    /**
     * Visible x range seen at the last check; a non-forced check does nothing while both edges are
     * unchanged.
     */
    private var lastLowestVisibleX = 0f
    private var lastHighestVisibleX = 0f
    /**
     * Earliest time for the next load-more call; -1 lets the first request through.
     */
    private var lastUpdateTime = -1L
    /**
     * Left x of the current page, and one unit left of it, the limit past which panning asks for
     * more data.
     */
    private var pageStartX = 0f
    private var pageLimitX = 0f

    /**
     * Runs when forced or when either visible edge moved. It asks for more data when load-more is
     * enabled, the left edge is past pageLimitX, scrolling is enabled and data exists, at most
     * once per 500 ms. Example: pageStartX -24 gives pageLimitX -25, so a left edge at -25.5
     * triggers onLoadMore. It then refreshes the color ramp, the aggregate and the min/max
     * highlights for the new range.
     */
    private fun onVisibleRangeChanged(forced: Boolean, loadMoreEnabled: Boolean) {
        val lowestVisibleX = lowestVisibleX
        val highestVisibleX = highestVisibleX
        if (forced || lowestVisibleX != lastLowestVisibleX || highestVisibleX != lastHighestVisibleX) {
            lastLowestVisibleX = lowestVisibleX
            lastHighestVisibleX = highestVisibleX
            if (loadMoreEnabled && lowestVisibleX < pageLimitX && dataScrollingEnabled && data.entryCount > 0) {
                if (System.currentTimeMillis() > lastUpdateTime) {
                    // Stores a deadline 500 ms ahead, so a burst of pan checks makes one load
                    // request.
                    lastUpdateTime = System.currentTimeMillis() + 500L
                    simpleChartListener?.onLoadMore(this)
                }
            }

            updateRendererRange()

            if (aggregateEnabled) {
                reportAverage(lowestVisibleX, highestVisibleX)
            }

            if (minMaxType === MinMaxType.VALUES) {
                highlightMaxValues(lowestVisibleX, highestVisibleX)
            }
        }
    }

    /**
     * Only for scalable y scales: maps the left axis bounds to fractions of the stream's widget
     * range, which is 0 to 255 when there is no stream, and sends them to the renderer only when
     * they change. Example: widget range 0 to 100 with an axis of 20 to 80 gives 0.2 and 0.8.
     */
    private fun updateRendererRange() {
        if (yAxisScale.isScalable && renderer is CombinedHighlightRenderer) {
            val minValue = dataStream?.widgetMin ?: 0f
            val maxValue = dataStream?.widgetMax ?: 255f
            val range = maxValue - minValue

            val scaledMinY = (axisLeft.axisMinimum - minValue) / range
            val scaledMaxY = (axisLeft.axisMaximum - minValue) / range

            // only update when the scaled range changed
            if (this.scaledMinY != scaledMinY || this.scaledMaxY != scaledMaxY) {
                this.scaledMinY = scaledMinY
                this.scaledMaxY = scaledMaxY
                val renderer = renderer as CombinedHighlightRenderer
                renderer.applyColorRamp(colorRamp, scaledMinY, scaledMaxY, isLightTheme())
                invalidate()
            }
        }
    }

    /**
     * Fractions last given to the renderer's color ramp; bindGraph sets them too, and zero means
     * no scaling.
     */
    private var scaledMinY: Float = 0f
    private var scaledMaxY: Float = 0f

    /**
     * Marks extreme values inside the inclusive range minX..maxX. A single value gets one upward
     * highlight; otherwise the first highest value is marked upward and the first lowest downward.
     * Each value is turned into a pixel and resolved back through getHighlightByTouchPoint, so the
     * library builds a Highlight for the set that owns that point; no result means no highlight.
     */
    private fun highlightMaxValues(minX: Float, maxX: Float) {
        if (values.isEmpty()) {
            highlightValues(null)
        } else {
            val maxYValues: List<Value> = values
                .filter { minX <= it.x && it.x <= maxX }
                .toList()

            // find the entry with highest Y value. If multiple, take the first
            val maxY = maxYValues
                .maxByOrNull { it.y }

            if (maxY == null) {
                // no values in the visible range
                highlightValues(null)
            } else if (maxYValues.size == 1) {
                val p = getTransformer(YAxis.AxisDependency.LEFT)
                    .getPixelForValues(maxY.x, maxY.y)
                val maxH =
                    getHighlightByTouchPoint(p.x.toFloat(), p.y.toFloat())
                // The point goes back to the library pool, so p is not used after this line.
                MPPointD.recycleInstance(p)
                if (maxH == null) {
                    highlightValues(null)
                } else {
                    highlightValues(
                        arrayOf(
                            DirectedHighlight(maxH, true)
                        )
                    )
                }
            } else {
                val minY = maxYValues
                    .minByOrNull { it.y }

                val p = getTransformer(YAxis.AxisDependency.LEFT)
                    .getPixelForValues(maxY.x, maxY.y)
                val maxH =
                    getHighlightByTouchPoint(p.x.toFloat(), p.y.toFloat())
                MPPointD.recycleInstance(p)
                if (maxH == null) {
                    highlightValues(null)
                } else {
                    if (minY == null) {
                        highlightValues(
                            arrayOf(
                                DirectedHighlight(maxH, true)
                            )
                        )
                    } else {
                        val pMin = getTransformer(YAxis.AxisDependency.LEFT)
                            .getPixelForValues(minY.x, minY.y)
                        val minH =
                            getHighlightByTouchPoint(pMin.x.toFloat(), pMin.y.toFloat())
                        MPPointD.recycleInstance(pMin)
                        if (minH == null) {
                            highlightValues(
                                arrayOf(
                                    DirectedHighlight(maxH, true)
                                )
                            )
                        } else {
                            highlightValues(
                                arrayOf(
                                    DirectedHighlight(maxH, true),
                                    DirectedHighlight(minH, false)
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Aggregates y over values whose x lies inside the inclusive visible range: SUM reports the
     * total and every other function reports the mean. Example: visible y values 2, 4 and 9 give
     * 15 for SUM and 5 otherwise. No values, or none in range, reports 0.
     */
    private fun reportAverage(xMin: Float, xMax: Float) {
        if (values.isEmpty()) {
            simpleChartListener?.onAggregateValue(this, 0f)
        } else {
            val curY = values
                .filter { xMin <= it.x && it.x <= xMax }
                .map { it.y }
                .toTypedArray()

            if (curY.isEmpty()) {
                simpleChartListener?.onAggregateValue(this, 0f)
            } else {
                val result = if (aggregation === AggregationFunction.SUM) curY.sum() else
                    (curY.sum() / curY.size)

                simpleChartListener?.onAggregateValue(this, result)
            }
        }
    }

    /**
     * Draws markers for the current highlights, finding each entry's index through the set's own
     * type so bar entries are looked up as BarEntry. A highlight with no matching data set stops
     * the loop, while a missing entry or a set that is neither line nor bar skips only that
     * highlight.
     */
    override fun drawMarkers(canvas: Canvas) {
        // if there is no marker view or drawing marker is disabled
        if (mMarker == null || !isDrawMarkersEnabled || !valuesToHighlight()) {
            return
        }

        for (h in mIndicesToHighlight) {
            val set = mData?.getDataSetByHighlight(h) ?: return

            val e = mData.getEntryForHighlight(h) ?: continue

            val entryIndex: Int = when (set) {
                is LineDataSet -> {
                    set.getEntryIndex(e)
                }

                is BarDataSet -> {
                    set.getEntryIndex(e as BarEntry)
                }

                else -> {
                    continue
                }
            }

            // Hides markers for entries not yet revealed by an x animation. Example: with 10
            // entries at phaseX 0.5, an entry at index 6 is above 5 and is skipped.
            if (entryIndex > set.entryCount * mAnimator.phaseX) {
                continue
            }

            // For highlights built in highlightNearestPoint this is the entry's pixel set through
            // setDraw.
            val pos = getMarkerPosition(h)

            // callbacks to update the content
            mMarker.refreshContent(e, h)

            // draw the marker
            mMarker.draw(canvas, pos[0], pos[1])
        }
    }

    /**
     * Keeps the parent from taking the gesture, dims the data, hides min/max markers and notifies
     * the listener with a null entry and highlight before the first point is found.
     */
    private fun startSelection() {
        parent.requestDisallowInterceptTouchEvent(true)
        applyHighlightAlpha(true)
        setDrawMarkers(false)
        invalidate()
        mSelectionListener?.onValueSelected(null, null)
    }

    /**
     * Restores alpha and panning. In VALUES mode the min/max highlights are kept and markers
     * return; the next visible-range check recomputes them. In other modes all highlights are
     * cleared. The listener is always told nothing is selected.
     */
    private fun endSelection(refresh: Boolean) {
        applyHighlightAlpha(false)
        if (minMaxType === MinMaxType.VALUES) {
            setDrawMarkers(true)
        } else {
            highlightValues(null)
        }

        if (refresh) {
            this.invalidate()
        }
        mSelectionListener?.onNothingSelected()
    }

    /**
     * onDown returns true so the detector keeps getting the event stream it needs to recognise a
     * long press.
     */
    private val gestureListener by lazy {
        object : GestureDetector.SimpleOnGestureListener() {

            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            /**
             * A long press enters selection mode and at once highlights the entry under the
             * finger; later moves are tracked in onTouchEvent.
             */
            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)

                startSelection()

                highlightNearestPoint(e)
            }
        }
    }

    /**
     * Created once and reused; bindGraph sets its number format each time markers are on.
     */
    private val chartMarker by lazy {
        HighlightMarkerView(this)
    }

    /**
     * Posts its long-press timing on the main looper.
     */
    private val gestureDetector: GestureDetectorCompat by lazy {
        GestureDetectorCompat(context, gestureListener, Handler(Looper.getMainLooper())).apply {
            setIsLongpressEnabled(true)
        }
    }

    /**
     * Cancels a pending refresh request so the listener is not called for a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        chartHandler.removeMessages(WHAT_RESET_HIGHLIGHT)
    }

    /**
     * Acts only when the view is enabled and has data. Every event goes to the gesture detector
     * first and then to the library handler, so panning and fling still work.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled && !isEmpty) {
            gestureDetector.onTouchEvent(event)

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A new touch cancels the pending refresh so it cannot fire during the
                    // interaction.
                    chartHandler.removeMessages(WHAT_RESET_HIGHLIGHT)
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                    // Ending a touch leaves selection mode, restarts the refresh timer and forces
                    // a range check with load-more on, so min/max marks and the aggregate match
                    // the final position.
                    endSelection(true)
                    scheduleHighlightReset()
                    onVisibleRangeChanged(true, true)
                }

                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                    endSelection(true)
                    scheduleHighlightReset()
                    onVisibleRangeChanged(true, true)
                }

                MotionEvent.ACTION_MOVE -> {
                    // Only true between a long press and the end of the touch, set by
                    // applyHighlightAlpha.
                    if (isHighlightPerDragEnabled) {
                        highlightNearestPoint(event)
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Copied from the SimpleGraph in each bindGraph call and read by the visible-range handlers.
     */
    private var minMaxType: MinMaxType = MinMaxType.OFF
    private var yAxisScale: YAxisScale = YAxisScale.UNSET
    private var aggregation: AggregationFunction = AggregationFunction.AVG
    private var dataScrollingEnabled = false
    private var values = ArrayList<Value>()
    private var aggregateEnabled = false

    /**
     * Built from the graph color in bindGraph and given to the renderer with the scaled y
     * fractions.
     */
    private var colorRamp = ColorRamp()

    /**
     * Restarts the refresh timer, delayed by graphPeriod.granularity.scale milliseconds; an empty
     * chart schedules nothing.
     */
    private fun scheduleHighlightReset() {
        if (isEmpty) {
            return
        }
        chartHandler.removeMessages(WHAT_RESET_HIGHLIGHT)
        chartHandler.sendEmptyMessageDelayed(WHAT_RESET_HIGHLIGHT, graphPeriod.granularity.scale)
    }

    /**
     * Source of widgetMin and widgetMax for scaling the color ramp in updateRendererRange.
     */
    private var dataStream: ValueDataStream? = null

    /**
     * Values from the previous bind, compared against the new graph to detect a page shift or a
     * period change.
     */
    private var periodPage = 0
    private var graphPeriod = GraphPeriod.SIX_HOURS

    /**
     * Copies graph settings into fields, sets axes, offsets, markers and no-data text, then builds
     * data and positions the view. First data or a new period jumps straight to the page start,
     * with an entry animation for bars or connected lines; otherwise a delayed forced range check
     * is posted. Empty values or a hidden status clear the chart.
     */
    fun bindGraph(
        simpleGraph: SimpleGraph,
        dataStream: ValueDataStream?,
        showStatus: Boolean,
        aggregate: Boolean,
        wideTop: Boolean,
        wideBottom: Boolean
    ) {
        // Read before the data is replaced, to tell a first bind apart from an update.
        val chartEmpty = isEmpty

        // Same period on another page; such an update disables load-more in the delayed check.
        val periodShift = graphPeriod == simpleGraph.period && periodPage != simpleGraph.periodPage

        val periodChanged = graphPeriod != simpleGraph.period

        periodPage = simpleGraph.periodPage
        graphPeriod = simpleGraph.period
        aggregation = simpleGraph.aggregation

        // The chart keeps its own list, filled through Value.copy, which highlightMaxValues and
        // reportAverage read later.
        values.clear()
        Value.copy(simpleGraph.values, values)
        minMaxType = simpleGraph.minMaxType
        dataScrollingEnabled = simpleGraph.isDataScrollingEnabled
        aggregateEnabled = aggregate
        yAxisScale = simpleGraph.yAxisScale
        // create defensive copy for the datastream
        this.dataStream = dataStream?.let { ValueDataStream(it) }
        colorRamp = ColorRamp(simpleGraph.graphColor)

        val dataType = dataStream?.valueType

        // Averages need one extra fraction digit. Example: an AVG over integers 3 and 4 gives 3.5,
        // so integer streams switch from no fractions to one, and decimal streams gain one digit.
        val decimalFormat: DecimalFormat = when (dataType) {
            is DoubleValueType -> {
                val value = dataType.localeDecimalFormat
                if (aggregation === AggregationFunction.AVG) {
                    value.maximumFractionDigits += 1
                }
                value
            }

            is IntValueType -> {
                if (aggregation === AggregationFunction.AVG) {
                    DecimalsFormat.FRACTION_1.localeDecimalFormat
                } else {
                    DecimalsFormat.NO_FRACTION.localeDecimalFormat
                }
            }

            else -> {
                if (aggregation === AggregationFunction.AVG) {
                    DecimalsFormat.FRACTION_1.localeDecimalFormat
                } else {
                    DecimalsFormat.NO_FRACTION.localeDecimalFormat
                }
            }
        }

        // Axis bounds come from the graph's y scale, or from the stream's value type when unset.
        val (minY, maxY) = builder.computeYRange(simpleGraph, dataStream)

        val isLastPage = !dataScrollingEnabled || simpleGraph.isLastPageReached

        // Page n covers count*(n+1) units left of 0. Example: count 24 gives -24 for page 0 and
        // -48 for page 1. On page 0 the start moves further left to reach the first value's x; on
        // other pages it is the first value's x but no further left than the page start.
        var periodOffsetX = (graphPeriod.count * -(periodPage + 1)).toFloat()
        if (values.isNotEmpty()) {
            periodOffsetX = if (periodPage == 0) {
                periodOffsetX.coerceAtMost(values.first().x)
            } else {
                values.first().x.coerceAtLeast(periodOffsetX)
            }
        }
        pageStartX = periodOffsetX
        // One unit left of the page start; onVisibleRangeChanged asks for more data once the left
        // edge passes it.
        pageLimitX = periodOffsetX - 1

        xAxis.also { xAxis ->

            (xAxis.valueFormatter as? DateAxisFormatter)?.also { formatter ->
                formatter.configure(
                    context,
                    simpleGraph.period,
                    simpleGraph.historyStartTs
                )
            }

            // When more pages may follow, the axis reaches count*100 units left, such as -2400 for
            // count 24, so panning can go past the loaded page; otherwise it stops at the page
            // start.
            val xAxisMin = if (!isLastPage && values.isNotEmpty()) {
                (-(graphPeriod.count * 100)).toFloat()
            } else {
                periodOffsetX
            }
            xAxis.axisMinimum = xAxisMin
            // The x axis always ends at 0.
            xAxis.axisMaximum = 0f

            // Room under the axis for min/max marks: 20 for VALUES plus 8 for bars, half the label
            // size for AXIS, otherwise none.
            val axisBottomOffset = when (minMaxType) {
                MinMaxType.VALUES -> 20f + if (simpleGraph.graphType === GraphType.BAR) 8f else 0f
                MinMaxType.AXIS -> {
                    axisLeft.textSize / 2f
                }

                else -> {
                    0f
                }
            }

            xAxis.yOffset = axisBottomOffset

        }

        val showYLabel = minMaxType === MinMaxType.AXIS

        axisLeft.also { axis ->
            axis.axisMinimum = minY
            axis.axisMaximum = maxY
            axis.setDrawGridLines(minMaxType !== MinMaxType.OFF)
            axis.setDrawLabels(showYLabel)
            axis.setDrawZeroLine(simpleGraph.isZeroLineEnabled)
            (axis.valueFormatter as? DecimalAxisFormatter)?.also {
                it.decimalFormat = decimalFormat
            }
        }

        val drawMarkers = minMaxType === MinMaxType.VALUES
        setDrawMarkers(drawMarkers)

        // Earlier highlights belong to the old data, so they are dropped before the rebuild.
        if (highlighted != null) {
            highlightValues(null)
        }

        marker = if (drawMarkers) {
            chartMarker.also { marker ->
                marker.decimalFormat = decimalFormat
            }
        } else {
            null
        }

        // Top padding in dp: 14 or 4, plus the same min/max room as the axis offset. Example:
        // wideTop with VALUES on a bar graph gives 14 + 20 + 8 = 42.
        val topOffset = (if (wideTop) 14f else 4f)
        val offsetTop = topOffset +
            when (minMaxType) {
                MinMaxType.VALUES -> 20f + if (simpleGraph.graphType === GraphType.BAR) 8f else 0f
                MinMaxType.AXIS -> {
                    axisLeft.textSize / 2f
                }

                else -> {
                    0f
                }
            }


        // With the time axis shown, only the base 4 or 14 is added at the bottom; otherwise it
        // also gets min/max room.
        val offsetBottom = if (simpleGraph.isShowTimeAxis) {
            if (wideBottom) 14f else 4f
        } else {
            val bottomOffset = if (wideBottom) 14f else 4f
            bottomOffset +
                when (minMaxType) {
                    MinMaxType.VALUES -> 20f + if (simpleGraph.graphType === GraphType.BAR) 8f else 0f
                    MinMaxType.AXIS -> {
                        axisLeft.textSize / 2f
                    }

                    else -> {
                        0f
                    }
                }
        }

        setExtraOffsets(
            0f,
            offsetTop,
            0f,
            offsetBottom
        )

        // Bar graphs with value markers pull the grid in by 8 dp; any other setup resets the inset
        // to 0.
        if (drawMarkers && simpleGraph.graphType === GraphType.BAR) {
            val yAxisRenderer = rendererLeftYAxis
            if (yAxisRenderer is ClippedYAxisRenderer) {
                yAxisRenderer.gridInset = dpToPx(8f)
            }
        } else {
            val yAxisRenderer = rendererLeftYAxis
            if (yAxisRenderer is ClippedYAxisRenderer) {
                yAxisRenderer.gridInset = 0f
            }
        }

        // No-data text shows the loading label while loading, else the graph's error message, and
        // nothing when status is hidden.
        val errorMessage = if (showStatus) {
            if (simpleGraph.isOnLoading) {
                resources.getString(ResourceIds.loadingLabel)
            } else {
                simpleGraph.errorMessage
            }
        } else {
            null
        }
        setNoDataText(errorMessage)

        val data = simpleGraph.values
        // Data is drawn only when there are values and status display is on; otherwise the else
        // branch clears the chart.
        if (data.isNotEmpty() && showStatus) {

            xAxis.isEnabled = simpleGraph.isShowTimeAxis
            axisLeft.isEnabled = true

            this.data = builder.buildCombinedData(this, simpleGraph, data)

            val renderer = renderer
            if (renderer is CombinedHighlightRenderer) {
                // UNSET turns ramp scaling off with zero fractions; other scales map the computed
                // y bounds into the widget range as updateRendererRange does.
                if (simpleGraph.yAxisScale === YAxisScale.UNSET) {
                    renderer.applyColorRamp(colorRamp, 0f, 0f, isLightTheme())
                    scaledMinY = 0f
                    scaledMaxY = 0f
                } else {
                    val minValue = dataStream?.widgetMin ?: 0f
                    val maxValue = dataStream?.widgetMax ?: 255f
                    val range = maxValue - minValue

                    val scaledMinY = (minY - minValue) / range
                    val scaledMaxY = (maxY - minValue) / range

                    this.scaledMinY = scaledMinY
                    this.scaledMaxY = scaledMaxY
                    renderer.applyColorRamp(colorRamp, scaledMinY, scaledMaxY, isLightTheme())
                }
            }

            val scaleRange = graphPeriod.count.toFloat()
            // Same minimum and maximum, so the window stays exactly count units wide.
            setVisibleXRange(scaleRange, scaleRange)

            // An update to a chart that already had data, with the same period.
            if (!chartEmpty && !periodChanged) {
                if (simpleGraph.isLastPageReached) {
                    val animTime = resources.getInteger(android.R.integer.config_longAnimTime)
                    // Once the last page is reached, the view animates back to the page start and
                    // a forced check with load-more follows 300 ms after the animation.
                    moveViewToAnimated(
                        pageStartX,
                        minY,
                        YAxis.AxisDependency.LEFT,
                        animTime.toLong()
                    )

                    val msg = chartHandler.obtainMessage(WHAT_VISIBLE_RANGE_CHECK, true)
                    chartHandler.sendMessageDelayed(msg, animTime.toLong() + 300L)
                } else {
                    // force redraw after scrolling
                    val msg = chartHandler.obtainMessage(WHAT_VISIBLE_RANGE_CHECK, 1, if (periodShift) 0 else 1)
                    chartHandler.sendMessageDelayed(msg, 300L)
                }
            } else {
                (mChartTouchListener as? BarLineChartTouchListener)?.stopDeceleration()
                moveViewTo(pageStartX, minY, YAxis.AxisDependency.LEFT)
                updateRendererRange()
                if (simpleGraph.graphType === GraphType.BAR) {
                    val animTime = resources.getInteger(android.R.integer.config_shortAnimTime)
                    animateY(
                        resources.getInteger(android.R.integer.config_shortAnimTime),
                        Easing.Linear
                    )

                    val msg = chartHandler.obtainMessage(WHAT_VISIBLE_RANGE_CHECK, true)
                    chartHandler.sendMessageDelayed(msg, animTime + 300L)
                } else if (simpleGraph.isConnectMissingPointsEnabled) {
                    val animTime = resources.getInteger(android.R.integer.config_longAnimTime)
                    animateX(animTime, Easing.Linear)

                    val msg = chartHandler.obtainMessage(WHAT_VISIBLE_RANGE_CHECK, true)
                    chartHandler.sendMessageDelayed(msg, animTime.toLong() + 300L)
                } else {
                    val msg = chartHandler.obtainMessage(WHAT_VISIBLE_RANGE_CHECK, true)
                    chartHandler.sendMessageDelayed(msg, 300L)
                }
            }

            // Leaves any selection without a second redraw and restarts the refresh timer.
            endSelection(false)
            scheduleHighlightReset()
        } else {
            xAxis.isEnabled = false
            axisLeft.isEnabled = false
            // Empty line and bar containers, matching the state set up in setupChart.
            this.data = CombinedData().apply {
                setData(LineData())
                setData(BarData())
            }
            chartHandler.removeMessages(WHAT_RESET_HIGHLIGHT)
            endSelection(false)
            invalidate()
        }
    }

    /**
     * Clears drawn data and zoom; fields such as values, page and period keep their last bound
     * values.
     */
    fun resetData() {
        this.data = CombinedData().apply {
            setData(LineData())
            setData(BarData())
        }
        invalidate()
        resetZoom()
    }

    class ChartBuilder {

        /**
         * Always sets both containers, leaving the one the type does not use empty; unknown types
         * get two empty containers. Each entry keeps its timestamp as data. Lines with connected
         * missing points are one set; otherwise they are split at time gaps into separate sets, so
         * a gap is not bridged. Bars are always one set.
         */
        fun buildCombinedData(
            chart: SimpleChart,
            graph: SimpleGraph,
            values: ArrayList<Value>
        ): CombinedData {
            val graphType = graph.graphType
            return CombinedData().apply {
                when (graphType) {
                    GraphType.LINE -> {
                        setData(
                            LineData().apply {
                                if (graph.isConnectMissingPointsEnabled) {
                                    val set = builder.buildSmoothLineSet(
                                        values.map {
                                            Entry(it.x, it.y, it.ts)
                                        }.toMutableList(), graph, chart
                                    )
                                    addDataSet(set)
                                } else {
                                    builder.splitByTimeGap(values, graph.period.granularity.scale) { series ->
                                        val set = builder.buildSmoothLineSet(series, graph, chart)
                                        addDataSet(set)
                                    }
                                }
                            }
                        )
                        setData(BarData())
                    }

                    GraphType.STEPLINE -> {
                        setData(
                            LineData().apply {
                                if (graph.isConnectMissingPointsEnabled) {
                                    val set = builder.buildSteppedLineSet(
                                        values
                                            .map {
                                                Entry(it.x, it.y, it.ts)
                                            }
                                            .toMutableList(),
                                        graph, chart
                                    )
                                    addDataSet(set)
                                } else {
                                    builder.splitByTimeGap(
                                        values,
                                        graph.period.granularity.scale
                                    ) { series ->
                                        val set = builder.buildSteppedLineSet(series, graph, chart)
                                        addDataSet(set)
                                    }
                                }
                            }
                        )
                        setData(BarData())
                    }

                    GraphType.BAR -> {
                        setData(LineData())
                        setData(
                            BarData().apply {
                                val set = builder.createBarDataSet(
                                    values
                                        .map { BarEntry(it.x, it.y, it.ts) }
                                        .toMutableList(),
                                    graph, chart
                                )
                                addDataSet(set)
                            }
                        )
                    }

                    else -> {
                        setData(LineData())
                        setData(BarData())
                    }
                }
            }
        }

        /**
         * The bar color is the first theme color's dark or light variant, following night mode, or
         * the chart default when there is none. With more than one theme color the highlight uses
         * the default color, otherwise the bar color.
         */
        fun createBarDataSet(
            values: MutableList<BarEntry>,
            graph: SimpleGraph,
            chart: SimpleChart,
        ): BarDataSet = BarDataSet(values, "").apply {
            val colorDataStream = if (chart.isViewInNightMode()) {
                graph.graphColor.themeColors.firstOrNull()?.darkColor ?: chart.resolveColorAttr(ThemeAttrs.colorChartDefault)
            } else {
                graph.graphColor.themeColors.firstOrNull()?.lightColor ?: chart.resolveColorAttr(ThemeAttrs.colorChartDefault)
            }
            color = colorDataStream
            highLightColor = if (graph.graphColor.themeColors.size > 1) {
                chart.resolveColorAttr(ThemeAttrs.colorChartDefault)
            } else {
                color
            }
            highLightAlpha = 255
            setDrawValues(false)
            setAxisDependency(YAxis.AxisDependency.LEFT)
        }

        /**
         * A positive lineSmoothing gives a cubic curve, otherwise straight segments; colors follow
         * the same rules as createBarDataSet.
         */
        fun buildSmoothLineSet(
            values: List<Entry>,
            graph: SimpleGraph,
            chart: SimpleChart,
        ): LineDataSet = LineDataSet(values, "").apply {
            mode = if (graph.lineSmoothing > 0f) {
                LineDataSet.Mode.CUBIC_BEZIER
            } else {
                LineDataSet.Mode.LINEAR
            }

            lineWidth = builder.lineWidthOf(graph)
            cubicIntensity = builder.smoothingIntensity(graph)

            val colorDataStream = if (chart.isViewInNightMode()) {
                graph.graphColor.themeColors.firstOrNull()?.darkColor ?: chart.resolveColorAttr(ThemeAttrs.colorChartDefault)
            } else {
                graph.graphColor.themeColors.firstOrNull()?.lightColor ?: chart.resolveColorAttr(ThemeAttrs.colorChartDefault)
            }

            color = colorDataStream
            highLightColor = if (graph.graphColor.themeColors.size > 1) {
                chart.resolveColorAttr(ThemeAttrs.colorChartDefault)
            } else {
                color
            }
            circleHoleColor = chart.resolveColorAttr(ThemeAttrs.colorChartBackground)
            setDrawValues(false)
            setDrawCircles(false)
            setAxisDependency(YAxis.AxisDependency.LEFT)
        }

        /**
         * Same colors and line width as the smooth set, but always drawn in steps, so
         * lineSmoothing has no effect here.
         */
        fun buildSteppedLineSet(
            values: List<Entry>,
            graph: SimpleGraph,
            chart: SimpleChart,
        ): LineDataSet =
            LineDataSet(values, "").apply {
                mode = LineDataSet.Mode.STEPPED
                lineWidth = builder.lineWidthOf(graph)

                val colorDataStream = if (chart.isViewInNightMode()) {
                    graph.graphColor.themeColors.firstOrNull()?.darkColor ?: chart.resolveColorAttr(ThemeAttrs.colorChartDefault)
                } else {
                    graph.graphColor.themeColors.firstOrNull()?.lightColor ?: chart.resolveColorAttr(ThemeAttrs.colorChartDefault)
                }
                color = colorDataStream
                highLightColor = if (graph.graphColor.themeColors.size > 1) {
                    chart.resolveColorAttr(ThemeAttrs.colorChartDefault)
                } else {
                    color
                }
                circleHoleColor = chart.resolveColorAttr(ThemeAttrs.colorChartBackground)
                setDrawValues(false)
                setDrawCircles(false)
                setAxisDependency(YAxis.AxisDependency.LEFT)
            }

        private fun smoothingIntensity(graph: SimpleGraph): Float {
            // Example: lineSmoothing 2 gives an intensity of 0.2.
            return graph.lineSmoothing * 0.1f
        }

        private fun lineWidthOf(graph: SimpleGraph): Float {
            // Example: lineWidth 50 gives 3, and 10 gives 0.6, raised to the floor of 1.
            return (graph.lineWidth * 6f / 100f).coerceAtLeast(1f)
        }

        /**
         * The axis starts disabled with labels and grid off; bindGraph turns these on according to
         * minMaxType. Exactly two labels are forced, one at each bound.
         */
        fun configureYAxis(context: Context, axisLeft: YAxis, chart: SimpleChart) {
            axisLeft.also {
                it.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
                it.setDrawZeroLine(false)
                it.setDrawAxisLine(false)
                it.setDrawGridLines(false)
                it.setDrawLabels(false)
                it.setLabelCount(2, true)
                it.isEnabled = false
                it.valueFormatter = DecimalAxisFormatter()
                it.xOffset = 4f
                it.textColor = chart.resolveColorAttr(ThemeAttrs.colorChartText)
                it.typeface = ThemeTypefaces.getTertiaryTypeface(context)
                    ?: ThemeTypefaces.getTypefaceOrDefault(context)
                it.zeroLineColor = chart.resolveColorAttr(ThemeAttrs.colorChartLine)
                it.zeroLineWidth = dpToPx(0.5f).coerceAtLeast(2f)
                it.axisLineColor = chart.resolveColorAttr(ThemeAttrs.colorChartLine)
                it.axisLineWidth = dpToPx(0.5f).coerceAtLeast(2f)

                it.textSize = 12f
            }
        }

        /**
         * Starts disabled until bindGraph shows the time axis; two forced labels mark the two
         * ends, and the date formatter is configured per bind.
         */
        fun configureXAxis(context: Context, xAxis: XAxis, chart: SimpleChart) {
            xAxis.also {
                it.position = XAxis.XAxisPosition.BOTTOM
                it.setDrawLabels(true)
                it.setDrawAxisLine(false)
                it.setDrawGridLines(false)
                it.setAvoidFirstLastClipping(true)
                it.setLabelCount(2, true)
                it.isEnabled = false
                it.axisMinLabels = 2
                it.axisMaxLabels = 2
                it.valueFormatter = DateAxisFormatter()
                it.textColor = chart.resolveColorAttr(ThemeAttrs.colorChartText)
                it.typeface = ThemeTypefaces.getTertiaryTypeface(context)
                    ?: ThemeTypefaces.getTypefaceOrDefault(context)
                it.textSize = 12f
            }
        }

        // Splits the values into separate series wherever two neighbouring
        // timestamps are further apart than timeGapToSplit
        fun splitByTimeGap(
            sortedValues: ArrayList<Value>,
            timeGapToSplit: Long,
            onSeries: (List<Entry>) -> Unit
        ) {
            // Empty input emits no series, so the line container gets no sets.
            if (sortedValues.isEmpty()) return

            if (sortedValues.size == 1) {
                val single = sortedValues.map { Entry(it.x, it.y, it.ts) }
                onSeries(single)
                return
            }

            var startIndex = 0
            for (i in 1 until sortedValues.size) {
                // Example: timestamps 0, 10, 50 and 60 with a gap limit of 20 emit [0, 10] and
                // [50, 60]; a gap equal to the limit does not split.
                val timeGap = sortedValues[i].ts - sortedValues[i - 1].ts
                if (timeGap > timeGapToSplit) {
                    // The chunk ends before i, so value i starts the next series.
                    val chunk = sortedValues.subList(startIndex, i).map { Entry(it.x, it.y, it.ts) }
                    onSeries(chunk.toMutableList())
                    startIndex = i
                }
            }
            // Add final chunk
            val final = sortedValues.subList(startIndex, sortedValues.size)
                .map { Entry(it.x, it.y, it.ts) }
            // The remainder is always emitted, so every value lands in exactly one series.
            onSeries(final.toMutableList())
        }


        /**
         * Returns the (min, max) bounds for the left axis. DELTA keeps the data range when it is
         * wider than yAxisDelta; otherwise it centres a window of yAxisDelta on the data's
         * midpoint. Example: data 10 to 14 with delta 10 gives 7 to 17. ZERO_AUTO starts at 0 and
         * never ends below it. Unset scales fall back to the stream's value type bounds, or 0 to
         * 255.
         */
        fun computeYRange(
            simpleGraph: SimpleGraph,
            dataStream: ValueDataStream?
        ): Pair<Float, Float> {
            return when (simpleGraph.yAxisScale) {
                YAxisScale.DELTA -> {
                    val dataRange = simpleGraph.maxY - simpleGraph.minY
                    if (dataRange > simpleGraph.yAxisDelta) {
                        simpleGraph.minY to simpleGraph.maxY
                    } else {
                        val middle = dataRange / 2f
                        (simpleGraph.minY + middle - simpleGraph.yAxisDelta / 2f) to
                            (simpleGraph.minY + middle + simpleGraph.yAxisDelta / 2f)
                    }
                }

                YAxisScale.MINMAX -> {
                    simpleGraph.yAxisMin to simpleGraph.yAxisMax
                }

                YAxisScale.AUTO -> {
                    simpleGraph.minY to simpleGraph.maxY
                }

                YAxisScale.ZERO_AUTO -> {
                    0f to simpleGraph.maxY.coerceAtLeast(0f)
                }

                else -> {
                    val dataType = dataStream?.valueType
                    when (dataType) {
                        is IntValueType -> dataType.min.toFloat() to dataType.max.toFloat()
                        is DoubleValueType -> dataType.min.toFloat() to dataType.max.toFloat()
                        else -> 0f to 255f
                    }
                }
            }
        }
    }

    /**
     * Callbacks run on the main thread: onLoadMore when panning passes the page limit, at most
     * once per 500 ms; onRefreshRequested after a touch or bind once the refresh delay runs out;
     * and onAggregateValue on each range check while aggregation is enabled.
     */
    interface SimpleChartListener {

        fun onLoadMore(chart: SimpleChart)

        fun onRefreshRequested(chart: SimpleChart)

        fun onAggregateValue(chart: SimpleChart, value: Float)

    }
}
