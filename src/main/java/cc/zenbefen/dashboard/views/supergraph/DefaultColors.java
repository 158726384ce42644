package cc.zenbefen.dashboard.views.supergraph;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.CombinedOrderedRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The super graph's line renderer: SupergraphRenderer has it draw one line data set at a time, in
 * the order the axis manager keeps, so the streams overlap in the order the user set.
 */
final class DefaultColors extends LineChartRenderer implements CombinedOrderedRenderer {

    private final SuperChart chart;

    DefaultColors(SuperChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler,
                  SuperGraphAxisManager dataMapper) {
        super(chart, animator, viewPortHandler);
        this.chart = chart;
    }

    @Override
    public void drawDataSet(Canvas c, int dataSetIndex) {
        LineData lineData = chart.getLineData();
        if (lineData == null || dataSetIndex >= lineData.getDataSetCount()) {
            return;
        }
        ILineDataSet dataSet = lineData.getDataSetByIndex(dataSetIndex);
        if (dataSet.isVisible() && dataSet.getEntryCount() > 0) {
            drawDataSet(c, dataSet);
        }
    }
}
