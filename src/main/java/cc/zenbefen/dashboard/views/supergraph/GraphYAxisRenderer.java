package cc.zenbefen.dashboard.views.supergraph;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;

/**
 * The super graph's y axis renderer: the library's, on the chart's transformer for the axis's side,
 * with the grid colour taken from the theme.
 */
final class GraphYAxisRenderer extends YAxisRenderer {

    GraphYAxisRenderer(BarLineChartBase<?> chart, YAxis yAxis) {
        super(chart.getViewPortHandler(), yAxis, chart.getTransformer(yAxis.getAxisDependency()));
    }

    void setGridColor(int color) {
        mYAxis.setGridColor(color);
    }
}
