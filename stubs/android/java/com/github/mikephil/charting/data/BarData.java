// Stand-in for MPAndroidChart (this app's build): the bar series of a chart and the width of a bar in x units.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarData extends BarLineScatterCandleBubbleData<IBarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData() {
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
