/*
 * A bar data set that keeps a rounded vertical value range and turns it into a pixel-space
 * LinearGradient for its bar colors. setTop and setBottom round the bounds outward through
 * ValueRounder. createGradient maps those bounds to screen y through the chart's Transformer and
 * asks a one-slot GradientCache for the shader, returning null when no colors are set.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.graphics.LinearGradient;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

class GradientBarDataSet extends BarDataSet {

    private float bottom = 0;
    private float top = 100;

    private int[] colors;

    private final SuperGraphUtils.GradientCache gradientFactory =
            new SuperGraphUtils.GradientCache(1);

    GradientBarDataSet(final List<BarEntry> entries,
                       final String label) {
        super(entries, label);
    }

    float getBottom() {
        return bottom;
    }

    LinearGradient createGradient(Transformer transformer) {
        if (colors == null) {
            return null;
        }

        // Each bound is pushed one value unit outward (top + 1, bottom - 1), so the gradient
        // reaches slightly past the rounded data range.
        float topPixel = (float) transformer.getPixelForValues(0f, top + 1).y;
        float bottomPixel = (float) transformer.getPixelForValues(0f, bottom - 1).y;

        // A NaN pixel or equal top and bottom pixels would give a zero-height gradient, so null is
        // returned and callers must draw without a shader.
        if (Float.isNaN(topPixel) || Float.isNaN(bottomPixel)
                || topPixel == bottomPixel) {
            return null;
        }
        return gradientFactory.getCachedGradient(0, topPixel, bottomPixel, colors);
    }

    void setTop(final float newTop) {
        this.top = ValueRounder.roundUp(newTop);
    }

    void setBottom(final float newBottom) {
        this.bottom = ValueRounder.roundDown(newBottom);
    }
}
