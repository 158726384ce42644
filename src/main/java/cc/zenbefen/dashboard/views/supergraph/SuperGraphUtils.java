/*
 * Supplies the super graph's chart helpers: vertical LinearGradients with evenly spaced stops,
 * label counts, time formatting, and conversion of Value lists into chart entries. For each entry,
 * SuperGraphAxisManager turns the y value into pixels for a given axis index. The spline
 * converters fit a cubic spline through the points, resample each interval with a density chosen
 * from its x span, and clamp the samples to the axis bounds before conversion. GradientCache keeps
 * built gradients in one SparseArray per slot, keyed by their pixel bounds, so repeated draws with
 * unchanged bounds reuse the same shader object.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.format.DateFormat;
import android.util.SparseArray;

import cc.zenbefen.model.additional.GridMode;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph;
import cc.zenbefen.model.core.widget.displays.supergraph.Value;
import cc.zenbefen.model.utils.widget.Size;
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import app.resources5.RelativeDateFormatter;
import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperGraphUtils {
    /**
     * Arguments arrive as x0, x1, y0, y1 and are reordered into the LinearGradient order x0, y0,
     * x1, y1, and callers here pass x0 = x1 = 0 for a vertical gradient.
     */
    static LinearGradient createAlphaGradient(int[] colors, int[] alphas, float x0, float x1, float y0, float y1) {
        return buildAlphaGradient(colors, alphas, x0, x1, y0, y1);
    }

    static LinearGradient createGradient(int[] colors, float x0, float x1, float y0, float y1) {
        return buildGradient(colors, x0, x1, y0, y1);
    }

    private static LinearGradient buildAlphaGradient(int[] colors, int[] alphas, float x0, float x1, float y0, float y1) {
        return new LinearGradient(
                x0,
                y0,
                x1,
                y1,
                getAlphatizedGradientColors(colors, alphas),
                makeStopPositions(colors.length),
                Shader.TileMode.CLAMP
        );
    }

    // Applies the alpha values to the colors; the colors are returned unchanged if the lengths differ
    private static int[] getAlphatizedGradientColors(int[] colors, int[] alphas) {
        int length = colors.length;
        if (length != alphas.length) {
            return colors;
        }
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            // Keeps each color's RGB and replaces its alpha with alphas[i], e.g. opaque red with
            // alpha 128 becomes half-transparent red.
            result[i] = Color.argb(alphas[i], Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i]));
        }
        return result;
    }

    /**
     * Chooses how many spline samples to take between two points from their x gap, and each
     * threshold is exclusive: a gap of 50 gives 32, 35 gives 24, 10 gives 20, and 2 or less gives
     * 16.
     */
    private static int getSampleCount(float timeDiff) {
        if (timeDiff > 40) {
            return 32;
        } else if (timeDiff > 30) {
            return 24;
        } else if (timeDiff > 2) {
            return 20;
        } else {
            return 16;
        }
    }

    private static LinearGradient buildGradient(int[] colors, float x0, float x1, float y0, float y1) {
        return new LinearGradient(
                x0,
                y0,
                x1,
                y1,
                colors,
                makeStopPositions(colors.length),
                Shader.TileMode.CLAMP
        );
    }

    /**
     * Spaces n stops evenly from 0 to 1 as i/(n-1), e.g. 3 colors give 0, 0.5, 1 and 5 give 0,
     * 0.25, 0.5, 0.75, 1. The two ends are assigned directly so they are exact, and with a single
     * color its only stop ends up as 1.
     */
    private static float[] makeStopPositions(int colorsCount) {
        int lastIndex = colorsCount - 1;
        float lastFloat = (float) lastIndex;
        float percentage = 1.0f / lastFloat;
        float[] positions = new float[colorsCount];
        positions[0] = 0.0f;
        positions[lastIndex] = 1.0f;
        for (int i = 1; i < lastIndex; i++) {
            positions[i] = ((float) i) * percentage;
        }
        return positions;
    }

    static int getLabelsCountFor(GraphPeriod graphPeriod, int spaceForLabelsCount) {
        // Only the weekly periods use their own fixed label count, and every other period, null
        // included, takes the count that fits.
        if (graphPeriod == GraphPeriod.WEEK || graphPeriod == GraphPeriod.WEEK_HOURLY) {
            return graphPeriod.getLabelsCount();
        }
        return spaceForLabelsCount;
    }

    /*** Converters ***/

    static DateTimeFormatter createTimeFormatter(
            Context context,
            GraphPeriod graphPeriod
    ) {

        boolean is24Hour = DateFormat.is24HourFormat(context);
        // Without a period the pattern falls back to hours, minutes and seconds on a 24-hour
        // clock, whatever the device setting is.
        String timePattern = graphPeriod == null ? "HH:mm:ss" : graphPeriod.getShortTimeFormat(is24Hour);
        return RelativeDateFormatter.INSTANCE.formatterForPattern(timePattern);
    }

    public static int getMaxLabelsCount(
            SuperGraph superGraph,
            GridMode activeMode
    ) {

        var sizesProvider = WidgetSizeFactoryProvider.INSTANCE.get(activeMode);

        Size minSize = sizesProvider.getWidgetSize(WidgetType.ENHANCED_GRAPH).getMinSize();

        // Uses integer arithmetic: a graph at its minimum height gets 5 labels, extra height adds
        // (difference * 2) / heightRatio, and the total is capped at 10. For example, two steps
        // above the minimum with ratio 2 gives 2*2/2 + 5 = 7.
        int maxLabels = Math.min(
                10,
                (
                        (superGraph.getHeight() - minSize.getHeight())
                                * 2 / activeMode.getHeightRatio()
                ) + 5
        );

        return maxLabels;
    }

    static List toBarEntries(
            int idx,
            List values,
            SuperGraphAxisManager axis
    ) {
        ArrayList entries = new ArrayList<>();
        entries.ensureCapacity(values.size());

        // The raw list must hold Value objects, because any other element fails with a
        // ClassCastException during iteration.
        for (Value itr : (List<Value>) values) {
            entries.add(toBarEntry(idx, itr, axis));
        }

        return entries;
    }

    static BarEntry toBarEntry(
            int idx,
            Value value,
            SuperGraphAxisManager axis
    ) {
        // The x value is kept as it is, while the y value is converted to pixels for axis idx.
        return new BarEntry(
                value.x,
                axis.valueToPixel(idx, value.y)
        );
    }

    static List toThresholdEntries(
            int idx,
            List values,
            float transition,
            float belowValue,
            float aboveValue,
            SuperGraphAxisManager axis
    ) {
        ArrayList entries = new ArrayList<>();
        entries.ensureCapacity(values.size());

        for (Value itr : (List<Value>) values) {
            entries.add(toThresholdEntry(idx, itr, transition, belowValue, aboveValue, axis));
        }

        return entries;
    }

    static Entry toThresholdEntry(
            int idx,
            Value value,
            float transition,
            float belowValue,
            float aboveValue,
            SuperGraphAxisManager axis
    ) {
        // Collapses y to one of two levels: strictly above the transition gives aboveValue, and
        // equal or below gives belowValue. With transition 50, a y of 50 maps to belowValue and 51
        // maps to aboveValue.
        float v = value.y > transition ? aboveValue : belowValue;
        return new BarEntry(
                value.x,
                axis.valueToPixel(idx, v)
        );
    }

    static List toSplineEntries(
            int idx,
            List values,
            SuperGraphAxisManager axis
    ) {
        ArrayList list = new ArrayList<>();
        // Lists of four or fewer values produce an empty list rather than a curve.
        if (values.size() > 4) {
            double[] x = new double[values.size()];
            double[] y = new double[values.size()];
            for (int i = 0; i < values.size(); i++) {
                Value itr = (Value) values.get(i);
                x[i] = itr.x;
                y[i] = itr.y;
            }

            // The Apache Commons interpolator fits a natural cubic spline and throws unless the x
            // values are strictly increasing, so the points must be sorted by x without
            // duplicates.
            SplineInterpolator splineInterpolator = new SplineInterpolator();
            PolynomialSplineFunction splineFunction = splineInterpolator.interpolate(x, y);

            int lastIndex = values.size() - 1;
            float maxValue = axis.getMax(idx);
            float minValue = axis.getMin(idx);
            for (int i = 0; i < values.size(); i++) {
                // The final point is added as its raw, unclamped value, because each interval's
                // sampling stops short of its right end.
                if (i == lastIndex) {
                    Value lastValue = (Value) values.get(values.size() - 1);
                    list.add(toEntry(idx, lastValue, axis));
                    break;
                }

                Value valuePoint = (Value) values.get(i + 1);
                float startX = ((Value) values.get(i)).x;
                float timeDiff = valuePoint.x - startX;
                int numberOfSampledPoints = getSampleCount(timeDiff);

                // Samples start at the interval's left x and step evenly without reaching the next
                // point, e.g. a gap of 10 takes 20 samples at steps of 0.5, from startX to startX
                // + 9.5.
                float sampleStep = timeDiff / ((float) numberOfSampledPoints);
                for (int sampleNumber = 0; sampleNumber < numberOfSampledPoints; sampleNumber++) {
                    float sampleTime = (((float) sampleNumber) * sampleStep) + startX;
                    float sampleValue = (float) splineFunction.value((double) sampleTime);
                    // Any spline overshoot between points is clamped to the axis range before the
                    // pixel conversion.
                    if (sampleValue < minValue) {
                        sampleValue = minValue;
                    } else if (sampleValue > maxValue) {
                        sampleValue = maxValue;
                    }
                    float sampleValuePx = axis.valueToPixel(idx, sampleValue);
                    list.add(new Entry(sampleTime, sampleValuePx));
                }
            }
        }
        return list;
    }

    static List toSplineEntriesInRange(
            int idx,
            List values,
            SuperGraphAxisManager axis,
            int firstVisibleIndex,
            int lastVisibleIndex,
            int padding
    ) {
        ArrayList list = new ArrayList<>();
        int maxEntryCount = lastVisibleIndex - firstVisibleIndex;
        if (values.size() > 4) {
            int rangeSize = Math.min(values.size(), maxEntryCount + padding);
            // The spline is fitted from padding points before the first visible index through to
            // the end of the list, so earlier points shape the curve at the left edge. For
            // example, first index 10 with padding 3 starts the fit at index 7, and a start below
            // 0 is raised to 0.
            int start = Math.max(firstVisibleIndex - padding, 0);
            double[] x = new double[values.size() - start];
            double[] y = new double[values.size() - start];
            for (int i = start; i < values.size(); i++) {
                Value itr = (Value) values.get(i);
                x[i - start] = itr.x;
                y[i - start] = itr.y;
            }

            SplineInterpolator splineInterpolator = new SplineInterpolator();
            PolynomialSplineFunction splineFunction = splineInterpolator.interpolate(x, y);

            float maxValue = axis.getMax(idx);
            float minValue = axis.getMin(idx);

            // Sampling starts at firstVisibleIndex and covers every later interval up to the end
            // of the list. With non-negative padding, start never exceeds firstVisibleIndex, so
            // every sample time lies inside the fitted range.
            for (int i = firstVisibleIndex; i < values.size() - 1; i++) {
                Value valuePoint = (Value) values.get(i + 1);
                float startX = ((Value) values.get(i)).x;
                float timeDiff = valuePoint.x - startX;
                int numberOfSampledPoints = getSampleCount(timeDiff);

                float sampleStep = timeDiff / ((float) numberOfSampledPoints);
                for (int sampleNumber = 0; sampleNumber < numberOfSampledPoints; sampleNumber++) {
                    float sampleTime = (((float) sampleNumber) * sampleStep) + startX;
                    float sampleValue = (float) splineFunction.value((double) sampleTime);
                    if (sampleValue < minValue) {
                        sampleValue = minValue;
                    } else if (sampleValue > maxValue) {
                        sampleValue = maxValue;
                    }
                    float sampleValuePx = axis.valueToPixel(idx, sampleValue);
                    Entry entry = new Entry(sampleTime, sampleValuePx);
                    list.add(entry);
                }
            }

            // Unlike toSplineEntries, the closing point is the spline evaluated at the last x and
            // then clamped. Because the spline passes through its knots, this equals the last y
            // limited to the axis range.
            Value lastValue = (Value) values.get(values.size() - 1);
            float lastSample = (float) splineFunction.value((double) lastValue.x);
            if (lastSample < minValue) {
                lastSample = minValue;
            } else if (lastSample > maxValue) {
                lastSample = maxValue;
            }
            float lastSamplePx = axis.valueToPixel(idx, lastSample);
            Entry entry = new Entry(lastValue.x, lastSamplePx);
            list.add(entry);
        }
        return list;
    }

    static Entry toEntry(
            int idx,
            Value value,
            SuperGraphAxisManager axis
    ) {
        // No clamping happens here, so values outside the axis range go to valueToPixel unchanged.
        return new Entry(
                value.x,
                axis.valueToPixel(idx, value.y)
        );
    }

    static List toEntries(
            int idx,
            List values,
            SuperGraphAxisManager axis
    ) {
        ArrayList entries = new ArrayList<>();
        entries.ensureCapacity(values.size());
        for (Value itr : (List<Value>) values) {
            entries.add(toEntry(idx, itr, axis));
        }
        return entries;
    }

    /**
     * Holds one SparseArray per slot, and the slot index passed to the getters must be below the
     * count given to the constructor.
     */
    final static class GradientCache {
        private final ArrayList caches;

        GradientCache(int gradientCount) {
            caches = new ArrayList<>();
            caches.ensureCapacity(gradientCount);
            for (int i = 0; i < gradientCount; i++) {
                caches.add(new SparseArray());
            }
        }

        LinearGradient getCachedGradient(
                int cacheIndex,
                float top,
                float bottom,
                int[] dataPoints
        ) {
            SparseArray cache = (SparseArray) caches.get(cacheIndex);
            // Packs both bounds into one int by scaling top by 10000, adding bottom and
            // truncating, e.g. top 12.5 and bottom 300.7 give 125300.7, stored as 125300. Bottoms
            // that differ only in their fraction share a key, and the colors are not part of it,
            // so a slot returns the first gradient built for those bounds.
            int gradientHashingValues = (int) ((top * 10000.0f) + bottom);
            LinearGradient gradient = (LinearGradient) cache.get(gradientHashingValues);
            if (gradient == null) {
                // Both x coordinates are 0, so the shader changes only along y, from top to
                // bottom.
                gradient = createGradient(dataPoints, 0.0f, 0.0f, top, bottom);
                cache.put(gradientHashingValues, gradient);
            }
            return gradient;
        }

        LinearGradient getCachedBlendedGradient(
                int cacheIndex,
                float top,
                float bottom,
                int[] dataPoints,
                int[] blendWith
        ) {
            SparseArray cache = (SparseArray) caches.get(cacheIndex);
            int gradientHashingValues = (int) ((top * 10000.0f) + bottom);
            LinearGradient gradient = (LinearGradient) cache.get(gradientHashingValues);
            if (gradient == null) {
                // A null blend array gives a plain gradient from dataPoints, and otherwise its
                // entries become the per-stop alphas.
                if (blendWith == null) {
                    gradient = createGradient(dataPoints, 0.0f, 0.0f, top, bottom);
                } else {
                    gradient = createAlphaGradient(dataPoints, blendWith, 0.0f, 0.0f, top, bottom);
                }
                cache.put(gradientHashingValues, gradient);
            }
            return gradient;
        }
    }
}
