/*
 * Maps a value on a chart Y axis to a color index and draws onto a canvas within a view port.
 */
package app.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ColorRampRenderer {
    int colorIndexAt(float f, YAxis yAxis);

    void draw(Canvas canvas, ViewPortHandler viewPortHandler, kotlin.jvm.functions.Function0<kotlin.Unit> invalidateCallback);
}
