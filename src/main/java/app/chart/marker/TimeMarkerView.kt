/*
 * Shows the time of a highlighted chart entry as a marker pinned near the top of an MPAndroidChart
 * chart, with a vertical line running from the marker down to the chart's bottom edge. The entry's
 * x value becomes epoch millis as startTs plus x times timeScale, and is then formatted with the
 * formatter that setGraphPeriod builds. Call setGraphPeriod or setPeriodAndStart before any
 * highlight; until then the marker text is empty. refreshContent sets the text and centres the
 * view horizontally, and draw places it at highlightBarOffset whatever the touch y is.
 */
package app.chart.marker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.format.DateFormat
import android.widget.TextView
import androidx.annotation.StyleRes
import app.res3.ThemeAttrs
import app.resources5.RelativeDateFormatter
import colors.getColor
import textstyle.ChartAttrIds
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.model.core.enums.GraphPeriod
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** Draws a time marker on the chart at the touch point. */
@SuppressLint("ViewConstructor")
class TimeMarkerView(private val chart: Chart<out ChartData<*>>) :
    MarkerView(chart.context, LayoutIds.chart_marker) {

    /**
     * Y position of the marker's top and of the line's start. It is 0 until applyStyleAttributes
     * sets it to twice the styled offsetY.
     */
    var highlightBarOffset = 0f
    /**
     * Assumes the marker layout's first child is a TextView; any other view fails the cast on
     * first use.
     */
    private val textView by lazy { getChildAt(0) as TextView }
    /**
     * Colour comes from the chart view's theme attribute, resolved on first draw; the stroke is
     * 1px.
     */
    private val linePaint by lazy {
        Paint().apply {
            color = chartView.getColor(ThemeAttrs.markerLine)
            strokeWidth = 1f
        }
    }
    /**
     * Stays null until setGraphPeriod runs, and formatTime returns an empty string meanwhile.
     */
    private var timeFormatter: DateTimeFormatter? = null
    private var timeFormatterWithDate: DateTimeFormatter? = null
    var startTs = 0L
    private var graphPeriod: GraphPeriod? = null
    /**
     * Milliseconds per x unit. The default of 1000 treats x as seconds; setGraphPeriod replaces it
     * with the period granularity's scale.
     */
    private var timeScale = 1000L

    init {
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Example: startTs=1_000_000, x=2.5, timeScale=1000 gives delta 2500, so the instant is
     * 1_002_500 ms, shown in the system zone; toLong truncates any fraction.
     */
    private fun formatTime(x: Float): String {
        val formatter = timeFormatter ?: return ""
        val delta = (x * timeScale).toLong()
        val time = ZonedDateTime.ofInstant(Instant.ofEpochMilli(startTs + delta), ZoneId.systemDefault())
        return formatter.format(time)
    }

    /**
     * A style of 0 leaves the offset unchanged. A style without offsetY yields -1, so the offset
     * becomes -2; an offsetY of 8px gives 16.
     */
    fun applyStyleAttributes(context: Context, @StyleRes attrStyle: Int) {
        if (attrStyle == 0) return
        val typedArray = context.obtainStyledAttributes(attrStyle, ChartAttrIds.ChartMarkerView)
        val offsetY = typedArray.getDimensionPixelSize(ChartAttrIds.ChartMarkerView_offsetY, -1)
        typedArray.recycle()
        highlightBarOffset = (offsetY * 2).toFloat()
    }

    /**
     * Formatters are rebuilt only when the period differs from the last one applied; the
     * 12/24-hour choice follows the system setting.
     */
    fun setGraphPeriod(context: Context, period: GraphPeriod) {
        if (graphPeriod == period) return
        graphPeriod = period
        val is24hour = DateFormat.is24HourFormat(context)
        timeFormatter =
            RelativeDateFormatter.formatterForPattern(period.getTimeFormat(is24hour))
        // The with-date formatter is replaced only for periods whose format lacks a date;
        // otherwise it keeps its earlier value.
        if (period.hasNoDateInFormat()) {
            timeFormatterWithDate =
                RelativeDateFormatter.formatterForPattern(period.getTimeFormatWithDate(is24hour))
        }
        timeScale = period.granularity.scale.toLong()
    }

    fun setPeriodAndStart(context: Context, period: GraphPeriod, ts: Long) {
        // startTs is updated on every call, even when the period is unchanged and setGraphPeriod
        // returns early.
        startTs = ts
        setGraphPeriod(context, period)
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        textView.text = formatTime(e.x)
        // The text is set before super, which measures and lays out the view, so measuredWidth
        // reflects the new text; a width of 120 gives an x offset of -60.
        super.refreshContent(e, highlight)
        val offsetY = highlightBarOffset
        setOffset(-(measuredWidth / 2f), offsetY)
    }

    /**
     * Draw the marker in the top of the screen on a chart.
     * Also draw vertical line on the chart.
     *
     * @param canvas canvas
     * @param posX x position
     * @param posY y position
     */
    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        // translate to the correct position and draw
        val points = getOffsetForDrawingAtPoint(posX, posY)
        // The x offset from getOffsetForDrawingAtPoint centres the marker on posX, while y is
        // fixed at highlightBarOffset so the marker stays at the top; draw(canvas) is View's
        // one-argument overload, not this method.
        val sdk = canvas.save()
        canvas.translate(posX + points.x, highlightBarOffset)
        draw(canvas)
        // The canvas is restored before the line is drawn, so the line uses chart coordinates
        // rather than the translated ones.
        canvas.restoreToCount(sdk)
        canvas.drawLine(
            posX,
            highlightBarOffset + measuredHeight,
            posX,
            chart.height.toFloat(),
            linePaint
        )
    }

    /**
     * linePaint resolves its colour through this chart.
     */
    override fun getChartView() = chart

}
