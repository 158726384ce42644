/*
 * Shows the highlighted entry's y value as formatted text in a marker that is centered over the
 * point and placed above or below it. refreshContent sets the text and the base offset.
 * getOffsetForDrawingAtPoint then clamps that offset so the marker stays within the chart's width
 * and height.
 */
package app.chart

import android.widget.TextView
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import java.text.DecimalFormat

class HighlightMarkerView(
    private val chart: Chart<*>,
) : MarkerView(chart.context, LayoutIds.chart_marker) {

    /**
     * The marker layout's first child must be a TextView.
     */
    private val textView by lazy { getChildAt(0) as TextView }
    private val offsetPoint = MPPointF()

    /**
     * Read on every refreshContent, so a new format applies from the next highlight.
     */
    var decimalFormat: DecimalFormat = DecimalsFormat.NO_FRACTION.decimalFormat

    init {
        clipChildren = false
        clipToPadding = false
    }

    override fun getChartView(): Chart<*> {
        return chart
    }

    /**
     * Reuses one point instead of allocating one per call. For example, posY 10 with offset y -40
     * would put the top at -30, so y becomes -10 and the top lands at 0.
     */
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        offsetPoint.x = offset.x
        offsetPoint.y = offset.y

        if (posY + offsetPoint.y < 0) {
            offsetPoint.y = -posY
        } else if (posY + height + offsetPoint.y > chart.height) {
            offsetPoint.y = chart.height - height - posY
        }

        if (posX + offsetPoint.x < 0) {
            offsetPoint.x = -posX
        } else if (posX + width + offsetPoint.x > chart.width) {
            offsetPoint.x = chart.width - posX - width
        }

        return offsetPoint
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        textView.text = decimalFormat.format(e.y)
        // Highlights that are not directed always draw above the point.
        drawAbove = if (highlight is DirectedHighlight) {
            highlight.above
        } else {
            true
        }
        super.refreshContent(e, highlight)
        // Runs after super.refreshContent, which measures and lays out the view, so measuredWidth
        // and measuredHeight reflect the new text; the marker is centered horizontally and either
        // ends at the point or starts there.
        setOffset(
            (-measuredWidth / 2f),
            if (drawAbove) -measuredHeight.toFloat() else 0f
        )
    }

    private var drawAbove = true
}
