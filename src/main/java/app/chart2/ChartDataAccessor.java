/*
 * Static helper that returns the chart data held by any MPAndroidChart bar, line, scatter, candle
 * or bubble data provider, using that provider's getData.
 */
package app.chart2;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

public abstract class ChartDataAccessor {
    public static ChartData getChartData(final BarLineScatterCandleBubbleDataProvider d) {
        return d.getData();
    }
}
