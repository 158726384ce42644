/*
 * Extends a chart line data set with vertical gradients for its fill and stroke, sized to a
 * rounded value range. The setters store the colors, the alphas and the min/max range, and
 * setMinValue also moves the fill baseline through a fixed-position fill formatter. Each create
 * method converts the range, padded by one unit on each side, into pixel rows through the chart's
 * transformer. It then fetches the gradient from a four-slot cache with one slot per gradient
 * kind, and returns null when colors are missing or the span has no usable height.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.graphics.LinearGradient;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

/**
 * Custom LineDataSet that supports gradient-filled areas under the line.
 */
class GradientLineDataSet extends LineDataSet {
    /**
     * Returns the last stored position as a float whatever data set or provider asks, and it reads
     * 0 until setMinValue is called.
     */
    private static class FillPositionFormatter implements IFillFormatter {
        private int fillPosition;

        void setFillPosition(int pixelPosition) {
            this.fillPosition = pixelPosition;
        }

        @Override
        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider provider) {
            return fillPosition;
        }
    }

    private final int dataSetIndex;
    private int[] fillColors;
    private int[] strokeColors;
    private int[] alphaColors;
    private boolean fillEnabled = true;
    private boolean strokeEnabled = true;
    /**
     * The range defaults to 0..100 until the setters run, and both bounds are stored after
     * ValueRounder has rounded them.
     */
    private float minValue = 0;
    private float maxValue = 100;
    /**
     * Slots 0 to 3 hold the fill-alpha, blended, stroke and alpha-fill gradients, and any slot
     * index of 4 or more falls outside this cache.
     */
    private final SuperGraphUtils.GradientCache gradientCache = new SuperGraphUtils.GradientCache(4);
    private int gradientIndex = 0;
    private final FillPositionFormatter fillFormatter;

    GradientLineDataSet(List yVals, String label, int dataSetIndex) {
        super(yVals, label);
        this.fillFormatter = new FillPositionFormatter();
        // The formatter is installed once here so that setMinValue can later move the fill
        // baseline without replacing it.
        setFillFormatter(fillFormatter);
        this.dataSetIndex = dataSetIndex;
    }

    int getGradientIndex() {
        return gradientIndex;
    }

    boolean isFillEnabled() {
        return fillEnabled;
    }

    boolean isStrokeEnabled() {
        return strokeEnabled;
    }

    void setFillEnabled(boolean fillEnabled) {
        this.fillEnabled = fillEnabled;
    }

    void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    void setMaxValue(float maxValue) {
        // Rounds up to a nicer bound, e.g. 73 keeps its tens and lifts the remaining 3 to 5,
        // giving 75.
        this.maxValue = ValueRounder.roundUp(maxValue);
    }

    void setMinValue(float minValue) {
        this.minValue = ValueRounder.roundDown(minValue);
        // The fill boundary follows the rounded minimum rounded down, so a minimum of
        // -2.5 gives -3.
        fillFormatter.setFillPosition((int) Math.floor(this.minValue));
    }

    void setStrokeColors(int[] strokeColors) {
        this.strokeColors = strokeColors;
    }

    LinearGradient createFillGradient(Transformer transformer) {
        if (fillColors == null) {
            return null;
        }
        // One unit above the max and one below the min widen the gradient past the data range
        // before both are mapped to pixel y.
        float top = (float) transformer.getPixelForValues(0, maxValue + 1).y;
        float bottom = (float) transformer.getPixelForValues(0, minValue - 1).y;
        // NaN pixels or a zero-height span give no gradient, so callers get null just as when the
        // colors are unset.
        if (Float.isNaN(top) || Float.isNaN(bottom) || top == bottom) {
            return null;
        }
        // Slot 3 applies the per-stop fill alphas, but if setFillAlpha was never called
        // alphaColors is null and the cache builds a plain gradient from fillColors.
        return gradientCache.getCachedBlendedGradient(3, top, bottom, fillColors, alphaColors);
    }

    LinearGradient createStrokeGradient(int color, Transformer transformer) {
        if (strokeColors == null) {
            return null;
        }
        float top = (float) transformer.getPixelForValues(0, maxValue + 1).y;
        float bottom = (float) transformer.getPixelForValues(0, minValue - 1).y;
        if (Float.isNaN(top) || Float.isNaN(bottom) || top == bottom) {
            return null;
        }
        // The single color is repeated as three stops and strokeColors supplies their alpha
        // values, which only applies when strokeColors also has three entries.
        return gradientCache.getCachedBlendedGradient(2, top, bottom, new int[]{color, color, color}, strokeColors);
    }

    LinearGradient createBlendedGradient(Transformer transformer) {
        if (fillColors == null || strokeColors == null) {
            return null;
        }
        float top = (float) transformer.getPixelForValues(0, maxValue + 1).y;
        float bottom = (float) transformer.getPixelForValues(0, minValue - 1).y;
        if (Float.isNaN(top) || Float.isNaN(bottom) || top == bottom) {
            return null;
        }
        // fillColors gives the stop colors and strokeColors their alphas, and if the lengths
        // differ the fill colors are used unchanged.
        return gradientCache.getCachedBlendedGradient(1, top, bottom, fillColors, strokeColors);
    }

    LinearGradient createFillAlphaGradient(Transformer transformer) {
        if (fillColors == null) {
            return null;
        }
        float top = (float) transformer.getPixelForValues(0, maxValue + 1).y;
        float bottom = (float) transformer.getPixelForValues(0, minValue - 1).y;
        if (Float.isNaN(top) || Float.isNaN(bottom) || top == bottom) {
            return null;
        }
        return gradientCache.getCachedGradient(0, top, bottom, fillColors);
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    @Override
    public void setFillAlpha(int alpha) {
        super.setFillAlpha(alpha);
        // The array is allocated once and then overwritten in place, so all three stops share the
        // latest alpha.
        if (alphaColors == null) {
            alphaColors = new int[3];
        }
        alphaColors[0] = alpha;
        alphaColors[1] = alpha;
        alphaColors[2] = alpha;
    }

    void setGradientIndex(int gradientIndex) {
        this.gradientIndex = gradientIndex;
    }
}
