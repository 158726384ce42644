// Stand-in for MPAndroidChart (this app's build): what a renderer may ask any chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import android.graphics.RectF;

import com.github.mikephil.charting.data.ChartData;

public interface ChartInterface {

    RectF getContentRect();

    ChartData getData();
}
