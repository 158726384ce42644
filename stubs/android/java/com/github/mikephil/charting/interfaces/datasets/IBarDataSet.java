// Stand-in for MPAndroidChart (this app's build): what the bar renderer reads from a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IBarLineScatterCandleBubbleDataSet<BarEntry> {

    int getHighLightAlpha();

    float getBarBorderWidth();
}
