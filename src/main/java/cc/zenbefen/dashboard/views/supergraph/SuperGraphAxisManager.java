/*
 * Computes a y-axis value range for each graph data stream, maps values into a shared pixel space,
 * picks each axis's side and visibility, and formats axis labels and values for a chart that uses
 * MPAndroidChart's YAxis and Highlight types. updateAxes must run first. It fills one AxisRange
 * per stream, keyed by list position, and sets maxRange, globalMin and the visibility and
 * dependency tables that the getters and formatters read. In combined mode every axis is offset
 * from one shared baseline, globalMin. Otherwise each axis is mapped onto the span 0 to maxRange,
 * or onto a percentage band of it. mapIndex keeps separate index lookup tables, read by
 * getMappedIndex, getDataSetIndex, getEntryIndex and getHighlightIndex.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphType;
import cc.zenbefen.model.core.widget.displays.supergraph.Value;
import cc.zenbefen.model.core.widget.displays.supergraph.YAxisScale;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class SuperGraphAxisManager {

    /**
     * Fallback texts for binary axes whose stream has no low or high label of its own.
     */
    private final String lowText;
    private final String highText;
    /**
     * Used only for the min and max labels. Per-value formatting uses the per-axis decimal counts
     * instead.
     */
    private final DecimalFormat valueFormat = DecimalsFormat.FRACTION_1.getLocaleDecimalFormat();
    /**
     * One DecimalFormat per fraction-digit count, created on first use by getFormat.
     */
    private final SparseArray<DecimalFormat> formatCache = new SparseArray<>();
    /**
     * Keyed by the stream's position in the list given to updateAxes. When that list changes size,
     * all entries are dropped and rebuilt.
     */
    private final SparseArray<AxisRange> axisStates = new SparseArray<>();
    private final SparseArray<SparseIntArray> entryIndexMaps = new SparseArray<>();
    /**
     * Copy of each axis's decimal count, read by getFormatAt; missing keys fall back to 0.
     */
    private final SparseIntArray decimalsByIndex = new SparseIntArray();
    private final SparseIntArray dataSetIndexes = new SparseIntArray();
    private final SparseIntArray entryIndexes = new SparseIntArray();
    private final SparseBooleanArray visibility = new SparseBooleanArray();
    private final SparseBooleanArray axisVisible = new SparseBooleanArray();
    private final SparseBooleanArray autoScaled = new SparseBooleanArray();
    private final SparseArray<YAxis.AxisDependency> axisDependencies = new SparseArray<>();
    /**
     * Largest axis range seen. In combined mode it is recomputed from the data; in separate mode
     * it is only raised by updateAxes. It defines the height of the shared pixel space.
     */
    private float maxRange = 0;
    /**
     * Baseline subtracted from values in combined mode and added back by formatGlobalValue.
     */
    private float globalMin = 0;
    private int decimalPlaces = 0;
    private boolean combined = false;
    private boolean alternateAxes = false;
    private boolean allAxesShown = false;

    SuperGraphAxisManager(String lowText, String highText) {
        this.lowText = lowText;
        this.highText = highText;
    }

    /**
     * Chooses a fraction-digit count from a range, with one extra digit when mostStringLength is
     * 10 or more. Examples: 0.5 with length 8 gives 3; 5 with length 8 gives 1 because 5 is below
     * 8; 50 with length 8 gives 0.
     */
    private static int computeDecimals(float value, int mostStringLength) {
        if (Float.compare(value, 0.0001F) <= 0) {
            return mostStringLength >= 10 ? 6 : 5;
        }

        if (Float.compare(value, 0.001F) <= 0) {
            return mostStringLength >= 10 ? 5 : 4;
        }

        if (Float.compare(value, 0.01F) <= 0) {
            return mostStringLength >= 10 ? 4 : 3;
        }

        if (Float.compare(value, 1F) <= 0) {
            return mostStringLength >= 10 ? 4 : 3;
        }

        if (Float.compare(value, mostStringLength) < 0) {
            return mostStringLength >= 10 ? 2 : 1;
        }

        return 0;
    }

    /**
     * Formats are cached, so repeated calls with the same count return the same instance.
     */
    private DecimalFormat getFormat(int decimals) {
        DecimalFormat cachedFormat = formatCache.get(decimals);
        if (cachedFormat == null) {
            cachedFormat = DecimalsFormat.NO_FRACTION.getLocaleDecimalFormat();
            cachedFormat.setMinimumFractionDigits(decimals);
            cachedFormat.setMaximumFractionDigits(decimals);
            formatCache.put(decimals, cachedFormat);
        }
        return cachedFormat;
    }

    /**
     * Inverse of valueToPixel. Example: min 10, pixelMin 0, pixelScale 5 turns pixel 20 into 10 +
     * 20 / 5 = 14. A zero scale, which marks a zero-range axis, just adds the pixel offset to min.
     */
    private float toValue(AxisRange axisRange, float pixelValue) {
        if (Float.compare(axisRange.pixelScale, 0) == 0) {
            return axisRange.min + pixelValue;
        }
        return axisRange.min + (pixelValue - axisRange.pixelMin) / axisRange.pixelScale;
    }

    public boolean isAllAxesShown() {
        return allAxesShown;
    }

    /**
     * Axes that are hidden in separate mode get no dependency, so they return false for both
     * sides.
     */
    boolean isDependency(int axisIndex, YAxis.AxisDependency axisDependency) {
        return axisDependency == axisDependencies.get(axisIndex, null);
    }

    boolean isBinary(int axisIndex) {
        AxisRange axisRange = axisStates.get(axisIndex);
        return axisRange != null && axisRange.binary;
    }

    public boolean isAlternateAxes() {
        return alternateAxes;
    }

    /**
     * Axes not yet set by updateAxes count as auto-scaled.
     */
    boolean isAutoScaled(int axisIndex) {
        return autoScaled.get(axisIndex, true);
    }

    /**
     * Fills three tables. The per-axis map goes from dataSetIndex to entryIndex, and the two flat
     * tables, keyed by entryIndex, hold axisIndex and dataSetIndex. A later call with the same
     * entryIndex overwrites the flat entries.
     */
    void mapIndex(int axisIndex, int dataSetIndex, int entryIndex) {
        SparseIntArray sparseIntArray = entryIndexMaps.get(axisIndex);
        if (sparseIntArray == null) {
            sparseIntArray = new SparseIntArray();
            entryIndexMaps.put(axisIndex, sparseIntArray);
        }
        sparseIntArray.put(dataSetIndex, entryIndex);
        dataSetIndexes.put(entryIndex, axisIndex);
        entryIndexes.put(entryIndex, dataSetIndex);
    }

    void setVisible(int i, boolean isVisible) {
        visibility.put(i, isVisible);
    }

    /**
     * Recomputes every axis from the stream list and returns true when anything the chart draws
     * may have changed: a new axis state, a new maxRange, a visibility flip or a new pixel
     * mapping. The three passes must run in this order, because the pixel pass needs the final
     * maxRange from the first pass.
     */
    boolean updateAxes(List<GraphDataStream> graphDataStreamList,
                       boolean dashAnalogGraphs,
                       boolean combinedGraph,
                       boolean onLiveChart,
                       int mostStringLength,
                       boolean isLightTheme) {
        boolean changed = false;
        int axisCount = 0;
        int visibleAxisCount = 0;
        int graphDataStreamListSize = graphDataStreamList.size();
        int statesSize = axisStates.size();
        // A different stream count means the position-keyed states no longer line up, so all are
        // dropped and recreated below.
        if (graphDataStreamListSize != statesSize) {
            axisStates.clear();
            changed = true;
        }
        globalMin = Float.MAX_VALUE;
        combined = combinedGraph;
        // Combined mode first finds one min and max over all visible, non-empty streams. Binary
        // streams contribute their widget limits and the others their live or stored y extremes.
        if (combined) {
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            boolean allInvisible = true;
            for (GraphDataStream graphDataStream : graphDataStreamList) {
                if (graphDataStream.isNotEmpty(onLiveChart) && graphDataStream.isVisible()) {
                    allInvisible = false;
                    if (graphDataStream.getGraphType() == GraphType.BINARY) {
                        min = Math.min(min, graphDataStream.getDataStream().getWidgetMin());
                        max = Math.max(max, graphDataStream.getDataStream().getWidgetMax());
                    } else {
                        min = Math.min(min, onLiveChart ? graphDataStream.getMinYLive() : graphDataStream.getMinY());
                        max = Math.max(max, onLiveChart ? graphDataStream.getMaxYLive() : graphDataStream.getMaxY());
                    }
                }
            }
            if (!allInvisible) {
                // A flat series gets an artificial span of 10 so the range is never zero.
                if (Float.compare(min, max) == 0) {
                    max += 10;
                }
                min = ValueRounder.roundDown(min);
                // The span is forced to at least 1 after rounding.
                max = min + Math.max(1, ValueRounder.roundUp(max - min));
                float range = Math.abs(max - min);
                if (Float.compare(maxRange, range) != 0) {
                    maxRange = range;
                    changed = true;
                }
            } else {
                // With nothing to show, the shared range and baseline collapse to 0.
                maxRange = 0;
                min = 0;
            }
            globalMin = min;
            // decimalPlaces comes from the shared range and is used only by formatGlobalValue.
            decimalPlaces = computeDecimals(maxRange, mostStringLength);
        }
        for (GraphDataStream graphDataStream : graphDataStreamList) {
            boolean empty;
            float max;
            float min;
            ValueDataStream dataStream = graphDataStream.getDataStream();
            if (combined) {
                if (graphDataStream.isNotEmpty(onLiveChart) && graphDataStream.isVisible()) {
                    empty = false;
                    if (graphDataStream.getGraphType() == GraphType.BINARY) {
                        min = dataStream.getWidgetMin();
                        max = dataStream.getWidgetMax();
                    } else {
                        // Every non-binary axis in combined mode starts at globalMin and rises to
                        // its own largest y. values.get(0) relies on isNotEmpty having passed.
                        ArrayList<Value> values = graphDataStream.getValues(onLiveChart);
                        min = globalMin;
                        max = values.get(0).y;
                        for (int j = 1, valuesSize = values.size(); j < valuesSize; j++) {
                            max = Math.max(max, values.get(j).y);
                        }
                    }
                } else {
                    empty = true;
                    min = 0;
                    max = 0;
                }
            } else if (graphDataStream.isNotEmpty(onLiveChart)) {
                empty = false;
                if (graphDataStream.getGraphType() == GraphType.BINARY) {
                    min = dataStream.getWidgetMin();
                    max = dataStream.getWidgetMax();
                } else if (graphDataStream.getYAxisScale() == YAxisScale.MINMAX) {
                    min = graphDataStream.getYAxisMin();
                    max = graphDataStream.getYAxisMax();
                } else {
                    // Otherwise the axis spans the data's own extremes, with a span of 10 added
                    // when all values are equal.
                    ArrayList<Value> values = graphDataStream.getValues(onLiveChart);
                    max = values.get(0).y;
                    min = max;
                    for (int j = 1, valuesSize = values.size(); j < valuesSize; j++) {
                        float value = values.get(j).y;
                        min = Math.min(min, value);
                        max = Math.max(max, value);
                    }
                    if (Float.compare(min, max) == 0) {
                        max += 10;
                    }
                }
            } else {
                min = 0;
                max = 0;
                empty = true;
            }
            float range = Math.abs(max - min);
            // Only ranges wider than 9 are rounded; MINMAX limits are never rounded.
            if (graphDataStream.getYAxisScale() != YAxisScale.MINMAX && range > 9) {
                min = ValueRounder.roundDown(min);
                max = min + Math.max(1, ValueRounder.roundUp(max - min));
            }
            AxisRange axisState = axisStates.get(axisCount);
            if (axisState == null) {
                axisState = new AxisRange(min, max);
                axisStates.put(axisCount, axisState);
                changed = true;
            } else {
                axisState.min = min;
                axisState.max = max;
                axisState.range = max - min;
            }
            axisState.empty = empty;
            if (graphDataStream.getGraphType() == GraphType.BINARY) {
                axisState.binary = true;
                axisState.highLabel = graphDataStream.getHigh();
                axisState.lowLabel = graphDataStream.getLow();
            } else {
                axisState.binary = false;
                axisState.units = dataStream == null ? null : dataStream.getUnits().getSuffix();
            }
            // DELTA enforces a minimum visible span. Example: min 10, max 14, delta 10 gives
            // center 12, min 12 - 10/2 = 7, and max 17.
            if (!combined
                    && graphDataStream.getYAxisScale() == YAxisScale.DELTA
                    && Float.compare(axisState.range, graphDataStream.getDelta()) < 0) {
                float center = (axisState.min + axisState.max) / 2;
                axisState.min = center - graphDataStream.getDelta() / 2;
                axisState.max = axisState.min + graphDataStream.getDelta();
                axisState.range = graphDataStream.getDelta();
            }
            // In combined mode hidden streams do not widen maxRange; in separate mode every stream
            // can.
            if ((!combined || graphDataStream.isVisible()) && Float.compare(axisState.range, maxRange) > 0) {
                maxRange = axisState.range;
                changed = true;
            }

            BaseValueType valueType = dataStream.getValueType();
            // Double streams use their configured fraction digits, integer streams use none, and
            // any other type derives digits from the axis range.
            if (valueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) valueType;
                axisState.decimals = doubleValueType.getDecimalsFormat().getDigitsAfterZero();
            } else {
                if (valueType instanceof IntValueType) {
                    axisState.decimals = 0;
                } else {
                    axisState.decimals = computeDecimals(axisState.range, mostStringLength);
                }
            }
            decimalsByIndex.put(axisCount, axisState.decimals);
            if (isLightTheme) {
                axisState.color = graphDataStream.getThemeColor().getLightColor();
            } else {
                axisState.color = graphDataStream.getThemeColor().getDarkColor();
            }
            axisCount++;
        }
        // Used by the HEIGHT scale, where the configured axis limits are percentages of maxRange.
        float percentOfHeight = maxRange / 100;
        autoScaled.clear();
        visibleAxisCount = axisCount;
        for (int i = 0; i < axisCount; i++) {
            GraphDataStream graphDataStream = graphDataStreamList.get(i);
            AxisRange axisState = axisStates.get(i);
            // An axis drops out of the visible count when its stream's y-axis is not shown (unless
            // dashAnalogGraphs is set) or when it has no data.
            if (!(dashAnalogGraphs || graphDataStream.isShowYAxisAndPinSetuped()) || axisStates.get(i).empty) {
                visibleAxisCount--;
            }
            final float pixelMin;
            final float pixelMax;
            // In combined mode pixels are values shifted by globalMin, so all axes share one
            // scale. A binary axis counts as auto-scaled only when its range equals maxRange.
            if (combined) {
                pixelMin = axisState.min - globalMin;
                pixelMax = axisState.max - globalMin;
                if (graphDataStream.getGraphType() == GraphType.BINARY) {
                    autoScaled.put(i, Float.compare(axisState.range, maxRange) == 0);
                } else {
                    autoScaled.put(i, true);
                }
            } else {
                float min = graphDataStream.getYAxisMin();
                float max = graphDataStream.getYAxisMax();
                // HEIGHT places the axis in a band. Example: maxRange 200 with limits 25 and 75
                // gives pixels 50 to 150. Every other scale fills 0 to maxRange.
                boolean scaled = graphDataStream.getYAxisScale() == YAxisScale.HEIGHT;
                autoScaled.put(i, !scaled);
                pixelMin = scaled ? min * percentOfHeight : 0;
                pixelMax = scaled ? max * percentOfHeight : maxRange;
            }
            float pixelRange = pixelMax - pixelMin;
            float axisRange = axisState.range;
            float scale;
            // A zero range leaves the scale at 0 to avoid dividing by zero; toValue and
            // valueToPixel handle that case.
            if (Float.compare(axisRange, 0) == 0) {
                scale = 0;
            } else {
                scale = pixelRange / axisRange;
            }
            int visibilityIndex = visibility.indexOfKey(i);
            // A missing entry also counts as a change, so the first update of each axis reports
            // one.
            if (visibilityIndex < 0 || visibility.valueAt(visibilityIndex) != graphDataStream.isVisible()) {
                visibility.put(i, graphDataStream.isVisible());
                changed = true;
            }
            if (Float.compare(axisState.pixelMin, pixelMin) != 0
                    || Float.compare(axisState.pixelMax, pixelMax) != 0
                    || Float.compare(axisState.pixelScale, scale) != 0) {
                axisState.pixelMin = pixelMin;
                axisState.pixelMax = pixelMax;
                axisState.pixelScale = scale;
                changed = true;
            }
        }
        axisDependencies.clear();
        allAxesShown = true;
        // Combined mode puts every axis on the left and never alternates.
        if (combined) {
            alternateAxes = false;
            for (int i = 0; i < axisCount; i++) {
                GraphDataStream graphDataStream = graphDataStreamList.get(i);
                boolean isVisible = (dashAnalogGraphs || graphDataStream.isShowYAxisAndPinSetuped()) && !axisStates.get(i).empty;
                axisVisible.put(i, isVisible);
                axisDependencies.put(i, YAxis.AxisDependency.LEFT);
                if (!isVisible) {
                    allAxesShown = false;
                }
            }
        } else {
            // Alternation applies when the visible count is even, including zero.
            alternateAxes = visibleAxisCount % 2 == 0;
            YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
            for (int i = 0; i < axisCount; i++) {
                GraphDataStream graphDataStream = graphDataStreamList.get(i);
                boolean isVisible = (dashAnalogGraphs || graphDataStream.isShowYAxisAndPinSetuped()) && !axisStates.get(i).empty;
                axisVisible.put(i, isVisible);
                if (isVisible) {
                    axisDependencies.put(i, axisDependency);

                    /*
                     * Axes that actually have to be shown
                     */
                    if (alternateAxes) {
                        // With exactly two visible axes the side toggles after each one, giving
                        // left then right. With an even count of four or more, axes stay left
                        // until the visible axis at list position 1, then all later ones go right.
                        // Example: four visible axes at positions 0 to 3 give left, left, right,
                        // right.
                        if (visibleAxisCount == 2) {
                            axisDependency = axisDependency == YAxis.AxisDependency.LEFT
                                    ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT;
                        } else if (i == 1) {
                            axisDependency = YAxis.AxisDependency.RIGHT;
                        }
                    }
                } else {
                    allAxesShown = false;
                }
            }
        }
        return changed;
    }

    /**
     * Only the axis states are cleared. The next updateAxes recreates them and reports a change.
     */
    void clearAxes() {
        axisStates.clear();
    }

    /**
     * Returns the axisIndex stored by mapIndex for this entryIndex, or -1.
     */
    int getDataSetIndex(int entryIndex) {
        return dataSetIndexes.get(entryIndex, -1);
    }

    /**
     * Returns the dataSetIndex stored by mapIndex for this entryIndex, or -1.
     */
    int getEntryIndex(int entryIndex) {
        return entryIndexes.get(entryIndex, -1);
    }

    public int getColor(int axisIndex) {
        AxisRange axisState = axisStates.get(axisIndex);
        return axisState == null ? 0 : axisState.color;
    }

    /**
     * Binary axes show their own high text or the fallback. Other axes show max formatted with
     * valueFormat, with the unit suffix appended directly and no space.
     */
    String getMaxLabel(int axisIndex) {
        AxisRange axisState = axisStates.get(axisIndex);
        if (axisState == null) {
            return "";
        }
        if (axisState.binary) {
            return TextUtils.isEmpty(axisState.highLabel) ? highText : axisState.highLabel;
        }
        if (!TextUtils.isEmpty(axisState.units)) {
            return String.format("%s%s", valueFormat.format(axisState.max), axisState.units);
        }
        return valueFormat.format(axisState.max);
    }

    String getMinLabel(int axisIndex) {
        AxisRange axisState = axisStates.get(axisIndex);
        if (axisState == null) {
            return "";
        }
        if (axisState.binary) {
            return TextUtils.isEmpty(axisState.lowLabel) ? lowText : axisState.lowLabel;
        }
        if (!TextUtils.isEmpty(axisState.units)) {
            return String.format("%s%s", valueFormat.format(axisState.min), axisState.units);
        }
        return valueFormat.format(axisState.min);
    }

    /**
     * The second argument is a pixel position; it is converted back to a value before formatting.
     * On a binary axis any value other than exactly min shows the high label.
     */
    public String formatValue(int axisIndex, float entryIndex) {
        AxisRange axisState = axisStates.get(axisIndex);
        if (axisState == null) {
            return "";
        }
        entryIndex = toValue(axisState, entryIndex);
        String result;
        if (axisState.binary) {
            if (Float.compare(entryIndex, axisState.min) == 0) {
                result = TextUtils.isEmpty(axisState.lowLabel) ? lowText : axisState.lowLabel;
            } else {
                result = TextUtils.isEmpty(axisState.highLabel) ? highText : axisState.highLabel;
            }
        } else {
            result = getFormatAt(axisIndex).format(entryIndex);
        }
        if (!axisState.binary && !TextUtils.isEmpty(axisState.units)) {
            return String.format("%s%s", result, axisState.units);
        }
        return result;
    }

    /**
     * Value to pixel mapping. Example: min 10, pixelMin 0, scale 5 maps 14 to 20. With no state
     * the input passes through unchanged.
     */
    float valueToPixel(int axisIndex, float entryIndex) {
        AxisRange axisState = axisStates.get(axisIndex);
        if (axisState == null) {
            return entryIndex;
        }
        return axisState.pixelMin + axisState.pixelScale * (entryIndex - axisState.min);
    }

    float getMax(int axisIndex) {
        AxisRange axisState = axisStates.get(axisIndex);
        return axisState == null ? 0 : axisState.max;
    }

    float getPixelMax(int axisIndex) {
        AxisRange axisState = axisStates.get(axisIndex);
        return axisState == null ? 0 : axisState.pixelMax;
    }

    float getMin(int axisIndex) {
        AxisRange axisState = axisStates.get(axisIndex);
        return axisState == null ? 0 : axisState.min;
    }

    public int getThemeColor(int axisIndex) {
        AxisRange axisState = axisStates.get(axisIndex);
        return axisState == null ? 0 : axisState.color;
    }

    float getPixelMin(int axisIndex) {
        AxisRange axisState = axisStates.get(axisIndex);
        return axisState == null ? 0 : axisState.pixelMin;
    }

    public float getMaxRange() {
        return maxRange;
    }

    public int getMappedIndex(int axisIndex, int pointIndex) {
        SparseIntArray sparseIntArray = entryIndexMaps.get(axisIndex);
        return sparseIntArray == null ? -1 : sparseIntArray.get(pointIndex, -1);
    }

    /**
     * Reads the per-axis table built by mapIndex, using the highlight's data index as the axis key
     * and its data set index as the inner key.
     */
    public int getHighlightIndex(Highlight highlight) {
        return getMappedIndex(highlight.getDataIndex(), highlight.getDataSetIndex());
    }

    /**
     * Axes never reported by updateAxes or setVisible count as visible.
     */
    boolean isVisible(int axisIndex) {
        return visibility.get(axisIndex, true);
    }

    boolean isAxisVisibleAt(int axisIndex) {
        return axisVisible.get(axisIndex, true);
    }

    int getAxisCount() {
        return axisStates.size();
    }

    /**
     * Restores the combined baseline before formatting. Example: globalMin 20 and an offset value
     * of 5 give 25. In separate mode it always returns an empty string.
     */
    String formatGlobalValue(float withoutOffset) {
        if (!combined) {
            return "";
        }
        return getFormat(decimalPlaces).format(withoutOffset + globalMin);
    }

    /**
     * Converts a pixel position back to a value. In combined mode even binary axes show numbers,
     * and this method never appends units.
     */
    String formatValueAt(int i, float v) {
        AxisRange axisRange = axisStates.get(i);
        if (axisRange == null) {
            return "";
        }
        v = toValue(axisRange, v);
        if (combined) {
            return getFormat(axisRange.decimals).format(v);
        }
        if (axisRange.binary) {
            if (Float.compare(v, axisRange.min) == 0) {
                return TextUtils.isEmpty(axisRange.lowLabel) ? lowText : axisRange.lowLabel;
            }
            return TextUtils.isEmpty(axisRange.highLabel) ? highText : axisRange.highLabel;
        }
        return getFormat(axisRange.decimals).format(v);
    }

    /**
     * The argument is an axis position, keyed into decimalsByIndex; unknown positions format with
     * no fraction digits.
     */
    private DecimalFormat getFormatAt(int graphDataStream) {
        return getFormat(decimalsByIndex.get(graphDataStream, 0));
    }

    boolean isCombined() {
        return combined;
    }

    /**
     * Value range, pixel mapping and label data of one axis.
     */
    private static final class AxisRange {
        float min;
        float max;
        /**
         * Kept equal to max minus min, except after the DELTA adjustment, where it is set to the
         * delta itself.
         */
        float range;
        boolean binary;
        String highLabel;
        String lowLabel;
        String units;
        float pixelMin;
        float pixelMax;
        /**
         * Pixels per value unit; 0 when the range is 0.
         */
        float pixelScale;
        int color;
        /**
         * True when the stream had no data to show, or was hidden in combined mode.
         */
        boolean empty;
        int decimals = 0;

        AxisRange(float min, float max) {
            this.min = min;
            this.max = max;
            this.range = max - min;
        }
    }
}
