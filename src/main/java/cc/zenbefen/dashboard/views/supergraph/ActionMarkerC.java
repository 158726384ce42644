/*
 * Draws a single bar data set chosen by index when asked, so the caller sets where bar sets fall
 * among the chart's other layers.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.CombinedOrderedRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The super graph's bar renderer: SupergraphRenderer has it draw one bar data set at a time, in
 * the order the axis manager keeps.
 */
final class ActionMarkerC extends BarChartRenderer implements CombinedOrderedRenderer {

    /**
     * Held as the SuperChart so each draw can read the current bar data.
     */
    private final SuperChart chart;

    ActionMarkerC(SuperChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.chart = chart;
    }

    @Override
    public void drawDataSet(Canvas c, int dataSetIndex) {
        BarData barData = chart.getBarData();
        // Missing bar data, or an index at or past the set count, draws nothing instead of
        // failing.
        if (barData == null || dataSetIndex >= barData.getDataSetCount()) {
            return;
        }
        IBarDataSet dataSet = barData.getDataSetByIndex(dataSetIndex);
        // Hidden or empty sets are skipped. The library's drawDataSet overload does the actual
        // drawing.
        if (dataSet.isVisible() && dataSet.getEntryCount() > 0) {
            drawDataSet(c, dataSet, dataSetIndex);
        }
    }
}
