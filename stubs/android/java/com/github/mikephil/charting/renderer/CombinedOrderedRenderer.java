// Stand-in for MPAndroidChart (this app's build): a renderer that can draw one of its data sets on its own, by index, so a combined renderer can set the order of sets.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

public interface CombinedOrderedRenderer {

    void drawDataSet(Canvas c, int dataSetIndex);
}
