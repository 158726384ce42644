package app.chart

import com.github.mikephil.charting.highlight.Highlight

/** Highlight that records whether its marker is drawn above or below the bar. */
class DirectedHighlight(
    highlight: Highlight,
    val above: Boolean
) :
    Highlight(
        highlight.x,
        highlight.y,
        highlight.xPx,
        highlight.yPx,
        highlight.dataSetIndex,
        highlight.stackIndex,
        highlight.axis
    ) {
    /**
     * dataIndex is not a constructor argument, so it is copied here to keep the highlight pointing
     * at the same data.
     */
    init {
        dataIndex = highlight.dataIndex
    }
}
