// Stand-in for MPAndroidChart (this app's build): what the charts and renderers read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    int getEntryCount();

    T getEntryForIndex(int index);

    T getEntryForXValue(float xValue, float closestToY);

    int getEntryIndex(float xValue, float closestToY, DataSet.Rounding rounding);

    int getEntryIndex(T e);

    boolean addEntry(T e);

    boolean removeEntry(T e);

    void calcMinMax();

    String getLabel();

    int getColor();

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isHighlightEnabled();

    boolean isDrawValuesEnabled();

    YAxis.AxisDependency getAxisDependency();

    void setAxisDependency(YAxis.AxisDependency dependency);
}
