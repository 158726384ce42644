// Stand-in for MPAndroidChart (this app's build): what a renderer asks a chart with axes: transformers, data and the visible x range.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarLineScatterCandleBubbleDataProvider extends ChartInterface {

    Transformer getTransformer(YAxis.AxisDependency axis);

    @Override
    BarLineScatterCandleBubbleData getData();

    float getLowestVisibleX();

    float getHighestVisibleX();
}
