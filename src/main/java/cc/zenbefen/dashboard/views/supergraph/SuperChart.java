/*
 * Android chart view that draws a list of graph streams as line and bar data sets in one combined
 * chart, either as a live view that scrolls with new data or as one page of history. bindGraph is
 * the entry point: it calls setPeriod, which resets the chart when the period or page changes,
 * then hands the streams to applyLiveData or applyHistoryData. Both of those build data sets
 * through createDataSet; live data may instead append only the values added since the last bind. Y
 * values are mapped into a shared pixel range by SuperGraphAxisManager, and per-stream snapshots
 * taken by storeStreamState let dataChanged detect when a rebuild is needed. Touch handling adds a
 * long-press scrub mode that builds highlights in highlightNearest, a debounced refresh callback
 * for history pages and a delayed return to the newest data in live mode.
 */
package cc.zenbefen.dashboard.views.supergraph;

import static java.lang.Math.max;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphType;
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph;
import cc.zenbefen.model.core.widget.displays.supergraph.Value;
import cc.zenbefen.model.core.widget.displays.supergraph.YAxisScale;

import com.google.android.material.color.MaterialColors;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.LinkedList;
import java.util.List;

import app.chart.marker.TimeMarkerView;
import com.github.mikephil.charting.renderer.XAxisRenderer;

import app.res3.StyleRes;
import app.res3.Styleable;
import app.res3.ThemeAttrs;

import app.resources5.ResourceIds;

import textstyle.ChartAttrIds;

import app.util2.DeviceUtils;

/**
 * Owns one CombinedData holding one LineData and one BarData, all created in initChart and kept
 * for the life of the view; binding data only removes and re-adds data sets inside them.
 */
public class SuperChart extends CombinedChart {

    /**
     * Selection listener that also receives scrub-mode events; setOnChartValueSelectedListener
     * keeps a typed reference when the listener implements this interface.
     */
    public interface HighlightListener extends OnChartValueSelectedListener {

        /**
         * Sent from enterHighlightMode when a long press starts scrubbing.
         */
        void onHighlightStart();

        /**
         * Sent by notifyHighlightEnd, which the scroll and fling handlers call on a rightward
         * swipe at the start of a history page, no more than once every 3000 ms.
         */
        void onHighlightEnd();

        /**
         * Sent from highlightNearest with the combined-data index of the line or bar data and the
         * data set's index within it, when that set has no entry for the touched x or its nearest
         * entry is more than highlightThreshold x units away.
         */
        void onHighlightMissed(int lineGradientIndex, int entryIndex);
    }

    public interface RefreshListener {
        /**
         * Called on the main looper by refreshRunnable once 60 seconds pass with no
         * rescheduleRefresh call, and only while a listener is set and refreshing is enabled.
         */
        void onRefresh(SuperChart chart);
    }

    /**
     * Converts stream values to the shared pixel y range, tracks axes, visibility and the mapping
     * from chart data-set indices back to stream indices.
     */
    private SuperGraphAxisManager streamHelper;
    private Handler handler;
    /**
     * Data sets keyed by the stream's position in the list passed to bindGraph; live streams
     * without live support get no entry, so keys can have gaps.
     */
    private SparseArray<DataSet> dataSets;
    private SupergraphRenderer renderer;
    private TimeMarkerView marker;
    private XAxisFormatter xValueFormatter;
    /**
     * Entry whose content the marker shows; highlightNearest sets it and clearHighlight resets it
     * to null.
     */
    private Entry selectedEntry = null;
    private CombinedData combinedData;
    private LineData lineData;
    private BarData barData;
    private GestureDetectorCompat gestureDetector;
    private GraphYAxisRenderer leftRenderer;
    private GraphYAxisRenderer rightRenderer;
    private HighlightListener highlightListener;

    private RefreshListener refreshListener;
    /**
     * Null until the first setPeriod call; onLayout skips its work while null and applyHistoryData
     * reads it after bindGraph has set it.
     */
    private GraphPeriod period = null;
    private int periodPage = 0;
    /**
     * Per-stream y-axis min, max and delta multiplied by 100 and truncated to int, so
     * hasValueChanged can compare them without float equality; a missing key reads as 0.
     */
    private final SparseIntArray yAxisMinScaled = new SparseIntArray();
    private final SparseIntArray yAxisMaxScaled = new SparseIntArray();
    private final SparseIntArray deltaScaled = new SparseIntArray();
    private SparseArray<GraphType> graphTypes;
    private SparseArray<YAxisScale> yAxisScales;

    /**
     * Largest live x seen so far; the incremental live path keeps it from shrinking and
     * scrollToLive uses it as the right edge.
     */
    private float lastMaxX = 0;
    /**
     * Width of the live window in x units; setVisibleRangeLive also derives labelStep from it.
     */
    private int visibleRange = 30;
    private boolean overrideYAxis;

    private int yAxisLabelsCount;
    private float touchX;
    /**
     * Reused two-element buffer for converting an entry's value coordinates to pixels without
     * allocating on every move event.
     */
    private final float[] touchPoints = new float[2];
    /**
     * Reused list of highlights built in highlightNearest before they are copied into the
     * highlights array.
     */
    private final LinkedList pendingHighlights = new LinkedList();

    /**
     * Posted with a 3000 ms delay after each live fling, scale or translate, so the view returns
     * to the newest data once the user stops touching it.
     */
    private final Runnable scrollToLiveRunnable = () -> scrollToLive();

    /**
     * Animates the view so that lastMaxX sits at the right edge; with visibleRange 30 and lastMaxX
     * 45 the left edge moves to 15. When all data fits in the window nothing moves.
     */
    private void scrollToLive() {
        if (lastMaxX > visibleRange) {
            moveViewToAnimated(lastMaxX - visibleRange,
                    0, YAxis.AxisDependency.LEFT,
                    getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    /**
     * Updates both the data set and the axis manager so that later rebuilds in createDataSet keep
     * the same visibility; the redraw happens even when the index has no data set.
     */
    public void setStreamVisible(int streamIndex, boolean isVisible) {
        BaseDataSet dataSet = dataSets.get(streamIndex);
        if (dataSet != null) {
            dataSet.setVisible(isVisible);
            streamHelper.setVisible(streamIndex, isVisible);
        }
        invalidate();
    }

    /**
     * Pixel distance within which the scrub line snaps to the nearest entry; 1 in live mode, one x
     * unit's width in pixels otherwise.
     */
    private float snapDistance = 1f;
    /**
     * Largest gap in x units between the touched x and an entry for that entry to count as
     * selected; setPeriod sets 3 for DAY, MONTH and THREE_MONTHS and 1 otherwise.
     */
    private int highlightThreshold = 1;

    public boolean isOverrideYAxis() {
        return overrideYAxis;
    }

    public SuperChart(Context context) {
        super(context);
        init(context, null);
    }

    public SuperChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Runs once from each constructor; the collections must exist before initChart and
     * applyAttributes use them.
     */
    private void init(Context context, AttributeSet attrs) {
        dataSets = new SparseArray<>();
        graphTypes = new SparseArray<>();
        yAxisScales = new SparseArray<>();

        // On API 28 and later an asynchronous handler is used, whose messages are not held back by
        // synchronization barriers on the main looper; older versions fall back to a normal
        // main-looper handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            handler = Handler.createAsync(Looper.getMainLooper());
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
        // The gesture detector gets its own main-looper handler and reports to flingListener;
        // onTouchEvent feeds it before the chart's own touch handling.
        gestureDetector = new GestureDetectorCompat(context, flingListener,
                new Handler(Looper.getMainLooper()));

        // initChart must run first because applyAttributes styles the renderer, marker and axis
        // renderers it creates; setData then attaches the combined data.
        initChart(context);
        applyAttributes(context, attrs);
        setData(combinedData);
    }

    /**
     * Reads the SuperChart styleable with the superChartStyle theme attribute and
     * Widget_SuperChart as fallbacks, then pushes colours, sizes and fonts into the renderers and
     * axes.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        final var attr = context.obtainStyledAttributes(attrs, Styleable.SuperChart,
                ThemeAttrs.superChartStyle, StyleRes.Widget_SuperChart);

        final var xAxisLabelStyle = attr.getResourceId(Styleable.SuperChart_xAxisLabelStyle, 0);
        final var axisColor = attr.getColor(Styleable.SuperChart_axisColor, Color.DKGRAY);
        final var axisLabelColor = attr.getColor(Styleable.SuperChart_axisLabelColor, Color.WHITE);
        final var axisStrokeWidth = attr.getDimensionPixelSize(Styleable.SuperChart_axisStrokeWidth, 0);
        final var markerStyleId = attr.getResourceId(Styleable.SuperChart_markerStyle, 0);
        final var markerColor = attr.getColor(Styleable.SuperChart_markerColor, Color.BLACK);

        // The typed array is recycled right after the reads; every later step uses only the copied
        // values.
        attr.recycle();

        renderer.applyStyle(context, axisLabelColor,
                axisStrokeWidth, markerStyleId, markerColor);

        marker.applyStyleAttributes(context, markerStyleId);

        // Grid colour comes from the theme rather than the view's attributes, so both y-axis
        // renderers always follow the current theme.
        final int gridColor = MaterialColors.getColor(this, ThemeAttrs.chartGridColor);
        leftRenderer.setGridColor(gridColor);
        rightRenderer.setGridColor(gridColor);

        // Axis text size, colour and font are applied only when a label text appearance is set;
        // otherwise the axes keep the white text set in initChart.
        if (xAxisLabelStyle != 0) {
            var ta = context.obtainStyledAttributes(xAxisLabelStyle,
                    ChartAttrIds.textAppearance);
            var textSize = ta.getDimensionPixelSize(ChartAttrIds.textSize, -1);
            var fontId = ta.getResourceId(ChartAttrIds.fontFamilyFallback, -1);
            if (fontId == -1) {
                fontId = ta.getResourceId(ChartAttrIds.fontFamily, -1);
            }
            ta.recycle();

            // The resource gives pixels, while the axis text-size setter takes density-independent
            // units, so pixels are divided by density: 36 px at density 3.0 gives 12. A missing
            // size falls back to 12.
            if (textSize == -1) {
                textSize = 12;
            } else {
                textSize = (int) (textSize / (context.getResources().getDisplayMetrics().density));
            }

            AxisBase leftAxis = getAxisLeft();
            AxisBase rightAxis = getAxisRight();
            AxisBase xAxis = getXAxis();

            leftAxis.setTextSize(textSize);
            rightAxis.setTextSize(textSize);
            xAxis.setTextSize(textSize);
            // The axis now reports its size in pixels, so the x labels sit a third of their own
            // height below the chart.
            xAxis.setYOffset(xAxis.getTextSize() / 3);

            leftAxis.setTextColor(axisColor);
            rightAxis.setTextColor(axisColor);
            xAxis.setTextColor(axisColor);

            // fontFamilyFallback is read first and fontFamily only when it is absent; with neither
            // set, the default typeface stays.
            if (fontId != -1) {
                final var font = ResourcesCompat.getFont(context, fontId);

                leftAxis.setTypeface(font);
                rightAxis.setTypeface(font);
                xAxis.setTypeface(font);
            }
        }
    }

    public SuperGraphAxisManager getStreamHelper() {
        return streamHelper;
    }

    public int getyAxisLabelsCount() {
        return yAxisLabelsCount;
    }

    /**
     * Current label visibility, compared in bindGraph so axes and offsets change only when a flag
     * flips.
     */
    private boolean showYLabels = false;
    private boolean showXLabels = false;

    /**
     * Empties both data containers and every per-stream snapshot, so the next dataChanged or
     * hasValueChanged call treats each stream as changed.
     */
    private void clearDataSets() {
        // Removing index 0 until the count reaches zero empties the container regardless of its
        // size.
        while (lineData.getDataSetCount() > 0) {
            lineData.removeDataSet(0);
        }
        while (barData.getDataSetCount() > 0) {
            barData.removeDataSet(0);
        }

        dataSets.clear();

        yAxisMinScaled.clear();
        yAxisMaxScaled.clear();
        deltaScaled.clear();
        yAxisScales.clear();

        graphTypes.clear();
        renderer.setVisibleCount(0);
    }

    /**
     * For line sets, the gradient index is the number of stream values already consumed, which can
     * differ from the entry count when several entries come from one value; bar sets use their
     * entry count. Missing sets count as 0, so every value is new.
     */
    private int getEntryCountAt(int index) {
        final var dataSet = dataSets.get(index);
        if (dataSet == null) {
            return 0;
        }
        if (dataSet instanceof GradientLineDataSet) {
            return ((GradientLineDataSet) dataSet).getGradientIndex();
        } else {
            return dataSet.getEntryCount();
        }
    }

    /**
     * True when any stream uses cubic smoothing; applyLiveData then always rebuilds instead of
     * appending.
     */
    private boolean hasCubicSmoothing(List<GraphDataStream> dataStreams) {
        for (GraphDataStream stream : dataStreams) {
            if (stream.isCubicSmoothingEnabled()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Binds live values either by rebuilding every data set or by appending only the values added
     * since the last call, then scrolls so the newest x is at the right edge unless a scrub is in
     * progress.
     */
    private void applyLiveData(List<GraphDataStream> dataStreams,
                               boolean recreateAxis,
                               boolean overrideYAxis,
                               int labelsCount) {
        float maxX;

        // A rebuild happens when the axis manager reports changed axes, the number of data sets
        // differs from the number of streams, touch is enabled and a stream's state or end points
        // changed, or any stream is smoothed.
        if (streamHelper.updateAxes(dataStreams, recreateAxis, overrideYAxis,
                true, labelsCount,
                !DeviceUtils.isNightMode(getResources().getConfiguration())) ||
                (dataSets.size() != dataStreams.size()) ||
                (mTouchEnabled && dataChanged(dataStreams, true)) ||
                hasCubicSmoothing(dataStreams)) {
            // After clearing, maxX restarts at 0 and is recomputed from all live values.
            clearDataSets();
            maxX = 0;

            int streamIndex = 0;
            for (GraphDataStream stream : dataStreams) {
                // Streams without live support keep their index slot so that stream indices still
                // match list positions.
                if (!stream.isLiveSupported()) {
                    streamIndex++;
                    continue;
                }
                storeStreamState(stream, streamIndex);

                final var values = stream.getLiveValues();
                for (Value v : values) {
                    maxX = max(maxX, v.x);
                }

                var dataSet = createDataSet(stream,
                        streamIndex, true);
                dataSet.setVisible(stream.isVisible());

                // Records how many stream values this set holds so the next incremental pass
                // starts after them.
                if (dataSet instanceof GradientLineDataSet) {
                    ((GradientLineDataSet) dataSet).setGradientIndex(values.size());
                }
                // A stream goes on the left axis only when the axis manager says so; all others
                // use the right axis.
                dataSet.setAxisDependency(streamHelper.isDependency(
                        streamIndex, YAxis.AxisDependency.LEFT)
                        ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
                streamIndex++;
            }

            // Both y axes share the same top so data mapped into the common pixel range lines up
            // on either side.
            float range = streamHelper.getMaxRange();

            AxisBase leftAxis = getAxisLeft();
            AxisBase rightAxis = getAxisRight();
            leftAxis.setAxisMaximum(range);
            rightAxis.setAxisMaximum(range);

            // Tells the renderer how many streams are bound.
            renderer.setVisibleCount(dataStreams.size());
        } else {
            // Incremental path: each data set is assumed to exist for every live-supported stream,
            // as left by the previous rebuild.
            int streamIndex = 0;
            float maxX2 = 0;
            for (GraphDataStream stream : dataStreams) {
                if (!stream.isLiveSupported()) {
                    streamIndex++;
                    continue;
                }
                storeStreamState(stream, streamIndex);

                final var values = stream.getLiveValues();
                // Values with an index at or above startIndex are new: a set holding 10 values,
                // with the stream now at 13, gets indices 10, 11 and 12 appended.
                int startIndex = getEntryCountAt(streamIndex);
                BaseDataSet dataSet = dataSets.get(streamIndex);
                dataSet.setVisible(stream.isVisible());

                final var size = values.size();

                if (size > startIndex) {
                    if (dataSet instanceof GradientBarDataSet) {
                        final var barDataSet = (GradientBarDataSet) dataSet;
                        for (int i = startIndex; i < size; i++) {
                            final var value = values.get(i);
                            barDataSet.addEntry(SuperGraphUtils.toBarEntry(streamIndex, value, streamHelper));
                            maxX2 = max(maxX2, value.x);
                        }

                        // For HEIGHT-scaled bars, the bar bottom follows the stream's current
                        // pixel minimum unless y-axis override is on.
                        if (stream.getYAxisScale() == YAxisScale.HEIGHT && !overrideYAxis) {
                            barDataSet.setBottom(streamHelper.getPixelMin(streamIndex));
                        }
                        barDataSet.notifyDataSetChanged();
                    } else if (dataSet instanceof GradientLineDataSet) {
                        final var lineDataSet = (GradientLineDataSet) dataSet;
                        // Smoothed streams regenerate spline entries for the new range; maxX2
                        // still follows the raw values' x.
                        if (stream.isCubicSmoothingEnabled()) {
                            final java.util.List<Entry> entries = SuperGraphUtils.toSplineEntriesInRange(streamIndex,
                                    values, streamHelper, startIndex, size, 10);
                            for (Entry entry : entries) {
                                lineDataSet.removeEntry(entry);
                            }
                            lineDataSet.notifyDataSetChanged();

                            for (Entry entry : entries) {
                                lineDataSet.addEntry(entry);
                            }

                            for (int i = startIndex; i < size; i++) {
                                final var value = values.get(i);
                                maxX2 = max(maxX2, value.x);
                            }

                        } else {
                            // Binary streams are turned into threshold entries using the value
                            // type's bounds when it is an int or double type, otherwise the data
                            // stream's own min and max, mirroring createDataSet.
                            final boolean isBinary = stream.getGraphType() == GraphType.BINARY;

                            for (int i = startIndex; i < size; i++) {
                                final var value = values.get(i);
                                if (isBinary) {
                                    float flip = stream.getFlip();
                                    float minY = stream.getDataStream().getMin();
                                    float maxY = stream.getDataStream().getMax();
                                    BaseValueType dataStreamValueType = stream.getDataStream().getValueType();
                                    if (dataStreamValueType instanceof IntValueType) {
                                        IntValueType intValueType = (IntValueType) dataStreamValueType;
                                        minY = intValueType.getMin();
                                        maxY = intValueType.getMax();
                                    } else if (dataStreamValueType instanceof DoubleValueType) {
                                        DoubleValueType doubleValueType = (DoubleValueType) dataStreamValueType;
                                        minY = (float) doubleValueType.getMin();
                                        maxY = (float) doubleValueType.getMax();
                                    }
                                    lineDataSet.addEntry(SuperGraphUtils.toThresholdEntry(streamIndex,
                                            value, flip, minY, maxY, streamHelper));
                                } else {
                                    lineDataSet.addEntry(SuperGraphUtils.toEntry(streamIndex, value, streamHelper));
                                }
                                maxX2 = max(maxX2, value.x);
                            }

                            // The gradient index advances to the stream size so the next call
                            // starts after the values just added.
                            lineDataSet.setGradientIndex(size);
                            lineDataSet.notifyDataSetChanged();
                        }

                        // Pixel bounds are refreshed after appending because the axis manager may
                        // have moved them.
                        lineDataSet.setMinValue(streamHelper.getPixelMin(streamIndex));
                        lineDataSet.setMaxValue(streamHelper.getPixelMax(streamIndex));
                    }
                }

                streamIndex++;
            }

            // lastMaxX takes part so the window never scrolls back when no new values arrived.
            maxX = max(maxX2, lastMaxX);
        }

        // Inner data is notified before the combined data and the chart, so each level recomputes
        // its bounds from fresh child bounds before axes are recalculated.
        barData.notifyDataChanged();
        lineData.notifyDataChanged();
        combinedData.notifyDataChanged();
        notifyDataSetChanged();

        updateViewPortOffsets();

        // Fixes the visible width to visibleRange x units, both as minimum and maximum, which
        // turns off x zoom in live mode.
        setVisibleXRange(visibleRange, visibleRange);

        // While scrubbing, the view is not moved and lastMaxX is left unchanged, so the
        // highlighted point stays under the finger.
        if (highlighting) {
            return;
        }

        this.lastMaxX = maxX;
        int defaultVisibleLabelsCount = defaultXLabelsCount;
        // With visibleRange 30 and maxX 45 the view starts at 15; when all data fits it starts at
        // 0 and shows fewer labels.
        if (maxX > visibleRange) {
            moveViewToX(maxX - visibleRange);
        } else {
            moveViewToX(0);
            // Labels are capped at one per labelStep of data: maxX 12 with labelStep 5 gives 12 /
            // 5 = 2, so two labels instead of five; below labelStep this becomes 0.
            defaultVisibleLabelsCount = Math.min(defaultXLabelsCount, ((int) maxX) / labelStep);
        }
        XAxis xAxis = getXAxis();
        xAxis.setLabelCount(defaultVisibleLabelsCount, true);
    }

    /**
     * Compares the stream's settings with the last snapshot; min, max and delta are compared at
     * 0.01 resolution after truncation, so 1.234 and 1.239 both store as 123 and count as equal.
     */
    private boolean hasValueChanged(GraphDataStream dataStream, int streamIndex) {
        return dataStream.getGraphType() != graphTypes.get(streamIndex)
                || dataStream.getYAxisScale() != yAxisScales.get(streamIndex)
                || (int) (dataStream.getYAxisMin() * 100) != yAxisMinScaled.get(streamIndex)
                || (int) (dataStream.getYAxisMax() * 100) != yAxisMaxScaled.get(streamIndex)
                || (int) (dataStream.getDelta() * 100) != deltaScaled.get(streamIndex);
    }

    /**
     * Returns true as soon as any stream's settings, entry count, first or last y, data-set count,
     * chart type, fill setting or colour differs from what is drawn; values between the first and
     * last are not compared.
     */
    private boolean dataChanged(List<GraphDataStream> dataStreams, boolean isLive) {
        int streamIndex = 0;

        boolean changed = false;

        for (GraphDataStream stream : dataStreams) {
            if (hasValueChanged(stream, streamIndex)) {
                return true;
            }

            DataSet dataSet = dataSets.get(streamIndex);
            if (dataSet != null) {
                List<Entry> entries = dataSet.getValues();
                List<Value> points = stream.getValues(isLive);

                // A different entry count means values were added or removed since the set was
                // built.
                if (entries.size() != points.size()) {
                    changed = true;
                    break;
                }

                // Only the first and last entries are compared, each against the stream value
                // converted to pixels through the axis manager.
                if (!points.isEmpty()) {
                    if (Float.compare(entries.get(0).getY(),
                            streamHelper.valueToPixel(streamIndex, points.get(0).y)) != 0
                            || Float.compare(entries.get(entries.size() - 1).getY(),
                            streamHelper.valueToPixel(streamIndex, points.get(entries.size() - 1).y)) != 0) {
                        changed = true;
                        break;
                    }
                }
            } else {
                changed = true;
                break;
            }
            streamIndex++;
        }


        // The structural checks run only after the value checks found no change.
        if (!changed) {
            // The total number of line and bar sets must equal the number of streams.
            if (combinedData.getDataSetCount() != dataStreams.size()) {
                return true;
            }

            streamIndex = 0;
            for (GraphDataStream stream : dataStreams) {
                BaseDataSet dataSet = dataSets.get(streamIndex);
                if (dataSet instanceof GradientBarDataSet) {
                    if (stream.getGraphType() != GraphType.BAR) {
                        return true;
                    }
                } else {
                    if (stream.getGraphType() == GraphType.BAR) {
                        return true;
                    }
                    // The fill flag is set from the connect-missing-points option in
                    // createDataSet, so a mismatch means that option was toggled.
                    if (stream.isConnectMissingPointsEnabled() != ((GradientLineDataSet) dataSet).isFillEnabled()) {
                        return true;
                    }
                }
                // The colour is checked against the current night-mode setting, so a theme switch
                // triggers a rebuild.
                int colorDataSet = dataSet.getColor();
                int colorStream = DeviceUtils.isNightMode(getResources().getConfiguration())
                        ? stream.getThemeColor().getDarkColor()
                        : stream.getThemeColor().getLightColor();
                if (colorDataSet != colorStream) {
                    return true;
                }
                streamIndex++;
            }
        }

        return changed;
    }

    /**
     * Records what hasValueChanged later compares; called before createDataSet for each bound
     * stream.
     */
    private void storeStreamState(GraphDataStream dataStream, int streamIndex) {
        graphTypes.put(streamIndex, dataStream.getGraphType());
        yAxisScales.put(streamIndex, dataStream.getYAxisScale());

        yAxisMinScaled.put(streamIndex,
                (int) (dataStream.getYAxisMin() * 100));
        yAxisMaxScaled.put(streamIndex,
                (int) (dataStream.getYAxisMax() * 100));
        deltaScaled.put(streamIndex,
                (int) (dataStream.getDelta() * 100));
    }

    /**
     * Alpha values on the 0 to 255 scale: 200 for line and bar fills, 50 for binary and step-line
     * areas.
     */
    private static final int OPACITY_FILL_LINE = 200;
    private static final int OPACITY_FILL_STEP_LINE = 50;
    private static final int OPACITY_FILL_BAR = 200;

    private static final int[] STROKE_COLORS = {50, 25, 0};

    /**
     * Applies colour, fill and drawing mode to a freshly created data set, picking the stream's
     * dark or light colour from the current night-mode setting.
     */
    private void styleDataSet(GraphDataStream
                                      dataStream, DataSet dataSet) {
        final int color;

        if (DeviceUtils.isNightMode(getResources().getConfiguration())) {
            color = dataStream.getThemeColor()
                    .getDarkColor();
        } else {
            color = dataStream.getThemeColor()
                    .getLightColor();
        }

        if (dataSet instanceof GradientLineDataSet) {
            final var lineDataSet = (GradientLineDataSet) dataSet;
            lineDataSet.disableDashedLine();
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setCircleRadius(2);

            final var graphType = dataStream.getGraphType();
            // Binary and step-line streams draw as stepped areas with the lighter fill.
            final boolean area = graphType == GraphType.BINARY || graphType == GraphType.STEPLINE;
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillAlpha(area ? OPACITY_FILL_STEP_LINE : OPACITY_FILL_LINE);
            lineDataSet.setFillColor(color);
            lineDataSet.setLineWidth(1f);
            lineDataSet.setColor(color);

            // Filled lines show only the fill with no outline.
            if (graphType == GraphType.FILLED_LINE) {
                lineDataSet.setStrokeEnabled(false);
            }

            lineDataSet.setStrokeColors(STROKE_COLORS);

            if (area) {
                lineDataSet.setMode(LineDataSet.Mode.STEPPED);
                lineDataSet.setCubicIntensity(1f);
            } else {
                // Both branches draw linear segments; smoothing comes from the spline entries
                // built in createDataSet, and only the cubic intensity differs: 0.3 for smoothed,
                // connected streams and 1 otherwise.
                if (dataStream.isCubicSmoothingEnabled() &&
                        dataStream.isConnectMissingPointsEnabled()) {
                    lineDataSet.setMode(LineDataSet.Mode.LINEAR);
                    lineDataSet.setCubicIntensity(0.3f);
                } else {
                    lineDataSet.setMode(LineDataSet.Mode.LINEAR);
                    lineDataSet.setCubicIntensity(1f);
                }
            }
        } else if (dataSet instanceof GradientBarDataSet) {
            // Bars are filled with the stream colour at alpha 200 and have no border.
            final var barDataSet = (GradientBarDataSet) dataSet;
            barDataSet.setDrawValues(false);
            barDataSet.setColor(color, OPACITY_FILL_BAR);
            barDataSet.setBarBorderWidth(0f);
        }
    }

    /**
     * X value where the previous history page ends; scroll and fling gestures pass through to the
     * chart unless the lowest visible x is at or before it.
     */
    private long previousPageEnd = 0;

    /**
     * Replaces the chart's automatic offsets with fixed ones: half a label height on top, and at
     * the bottom either half a label height or room for labels plus twice the y offset. A 36 px
     * label with a 12 px offset leaves 60 px below.
     */
    private void updateViewPortOffsets() {
        setExtraOffsets(0, 0, 0, 0);
        if (showXLabels) {
            setViewPortOffsets(0, mXAxis.getTextSize() / 2,
                    0, mXAxis.getTextSize() + 2 * mXAxis.getYOffset());
        } else {
            setViewPortOffsets(0, mXAxis.getTextSize() / 2, 0, mXAxis.getTextSize() / 2);
        }
    }

    /**
     * True between a long press and the end of that touch; while set, touches scrub instead of
     * panning and live updates do not scroll.
     */
    private boolean highlighting = false;

    /**
     * Leaves scrub mode: clears highlights, re-enables dragging, hides the marker and tells the
     * selection listener nothing is selected. Does nothing when not scrubbing.
     */
    private void clearHighlight() {
        if (!highlighting) {
            return;
        }

        // Resetting the sentinel makes the next highlightNearest call process its x even if it
        // matches the last one.
        lastHighlightX = -Integer.MAX_VALUE;
        highlighting = false;
        highlightValues(null);
        setDragEnabled(true);
        setDrawMarkers(false);
        selectedEntry = null;
        if (mSelectionListener != null) {
            mSelectionListener.onNothingSelected();
        }
    }


    /**
     * Last touched x in chart units; starts at a value no real touch converts to so the first move
     * always processes.
     */
    private float lastHighlightX = -Integer.MAX_VALUE;
    private Highlight[] highlights = new Highlight[0];

    /**
     * Converts the touch to an x value, snaps the drawn line to a nearby entry and builds one
     * highlight per line and bar set, reporting each as selected or missed.
     */
    private void highlightNearest(float x) {
        if (!highlighting) {
            return;
        }

        final var trans = getTransformer(YAxis.AxisDependency.LEFT);

        // Only x matters, so the left-axis transformer is used for every set.
        final float curX = (float) trans.getValuesByTouchPoint(x, 0f).x;

        // Repeated moves that land on the same x value are skipped so listeners are not called
        // again.
        if (Float.compare(lastHighlightX, curX) == 0) {
            return;
        }
        lastHighlightX = curX;

        int size2 = lineData.getDataSetCount();

        boolean found = false;
        float offset = 0;
        // First pass: for each visible set, the nearest entry's pixel x is compared with the
        // touch; within snapDistance the line is shifted onto it. A later set overwrites an
        // earlier match and the marker entry.
        for (int i = 0; i < size2; i++) {
            GradientLineDataSet set = (GradientLineDataSet) lineData.getDataSetByIndex(i);
            if (!set.isVisible()) {
                continue;
            }

            final int index = set.getEntryIndex(curX, set.getYMin(), DataSet.Rounding.CLOSEST);
            if (index != -1) {
                selectedEntry = set.getEntryForIndex(index);
                touchPoints[0] = selectedEntry.getX();
                touchPoints[1] = selectedEntry.getY();
                trans.pointValuesToPixel(touchPoints);

                // Delta is entry pixel minus touch pixel: entry at 205 px and touch at 200 px
                // gives 5, which is applied when snapDistance exceeds 5.
                final float delta = touchPoints[0] - x;
                if (Math.abs(delta) < snapDistance) {
                    found = true;
                    offset = delta;
                }
            }
        }

        for (int i = 0; i < barData.getDataSetCount(); i++) {
            GradientBarDataSet set = (GradientBarDataSet) barData.getDataSetByIndex(i);
            if (!set.isVisible()) {
                continue;
            }

            final int index = set.getEntryIndex(curX, set.getYMin(), DataSet.Rounding.CLOSEST);
            if (index != -1) {
                selectedEntry = set.getEntryForIndex(index);
                touchPoints[0] = selectedEntry.getX();
                touchPoints[1] = selectedEntry.getY();
                trans.pointValuesToPixel(touchPoints);

                final float delta = touchPoints[0] - x;
                if (Math.abs(delta) < snapDistance) {
                    found = true;
                    offset = delta;
                }
            }
        }

        // Only the drawn x moves; curX, used for the lookups below, stays the touched value.
        if (found) {
            x += offset;
        }

        // Second pass covers every line and bar set, visible or not, so highlight indices match
        // data-set positions.
        pendingHighlights.clear();

        size2 = lineData.getDataSetCount();
        int lineDataIndex = combinedData.getDataIndex(lineData);
        for (int i = 0; i < size2; i++) {
            GradientLineDataSet setLine = (GradientLineDataSet) lineData.getDataSetByIndex(i);

            final int index = setLine.getEntryIndex(curX,
                    setLine.getYMin(), DataSet.Rounding.CLOSEST);
            if (index == -1) {
                if (highlightListener != null) {
                    highlightListener.onHighlightMissed(lineDataIndex, i);
                }
                continue;
            }

            Entry newEntry = setLine.getEntryForIndex(index);

            touchPoints[0] = newEntry.getX();
            touchPoints[1] = newEntry.getY();
            // The highlight records the touched x and the entry's y.
            Highlight highlight = new Highlight(curX, newEntry.getY(),
                    touchPoints[0], touchPoints[1], i, setLine.getAxisDependency());

            trans.pointValuesToPixel(touchPoints);

            // The line is drawn at the snapped touch x and at the entry's pixel y.
            highlight.setDraw(x, touchPoints[1]);
            highlight.setDataIndex(lineDataIndex);
            pendingHighlights.add(highlight);

            // The highlight is still kept, but the entry counts as missed when it lies beyond the
            // threshold: curX 10.4 with the nearest entry at 12 gives 1.6, which exceeds a
            // threshold of 1.
            if (Math.abs(newEntry.getX() - curX) > highlightThreshold) {
                if (highlightListener != null) {
                    highlightListener.onHighlightMissed(lineDataIndex, i);
                }
                continue;
            }

            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(newEntry, highlight);
            }
        }

        // The same steps for bar sets; the variable now holds the bar data's combined index.
        size2 = barData.getDataSetCount();
        lineDataIndex = combinedData.getDataIndex(barData);
        for (int i = 0; i < size2; i++) {
            IBarDataSet setLine = barData.getDataSetByIndex(i);

            final int index = setLine.getEntryIndex(curX,
                    setLine.getYMin(), DataSet.Rounding.CLOSEST);
            if (index == -1) {
                if (highlightListener != null) {
                    highlightListener.onHighlightMissed(lineDataIndex, i);
                }
                continue;
            }

            Entry newEntry = setLine.getEntryForIndex(index);

            touchPoints[0] = newEntry.getX();
            touchPoints[1] = newEntry.getY();
            Highlight highlight = new Highlight(curX, newEntry.getY(),
                    touchPoints[0], touchPoints[1], i, setLine.getAxisDependency());

            trans.pointValuesToPixel(touchPoints);

            highlight.setDraw(x, touchPoints[1]);
            highlight.setDataIndex(lineDataIndex);
            pendingHighlights.add(highlight);

            if (Math.abs(newEntry.getX() - curX) > highlightThreshold) {
                if (highlightListener != null) {
                    highlightListener.onHighlightMissed(lineDataIndex, i);
                }
                continue;
            }

            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(newEntry, highlight);
            }
        }

        // The array is reallocated only when the count changes, so steady scrubbing reuses it.
        if (pendingHighlights.size() != highlights.length) {
            highlights = new Highlight[pendingHighlights.size()];
        }
        pendingHighlights.toArray(highlights);
        highlightValues(highlights);
    }

    /**
     * Up to five x labels by default; labelStep is the x distance per label used when live data is
     * shorter than the window.
     */
    private int defaultXLabelsCount = 5;
    private int labelStep = 5;


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Draws a single marker at the first highlight's position, showing selectedEntry instead of
     * one marker per highlight.
     */
    @Override
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }

        if (selectedEntry != null) {
            final var highlight = mIndicesToHighlight[0];
            mMarker.refreshContent(selectedEntry, highlight);
            float[] pos = getMarkerPosition(mIndicesToHighlight[0]);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return mSelectionListener;
    }

    /**
     * Besides the normal registration, keeps the listener as highlightListener when it implements
     * the scrub callbacks.
     */
    @Override
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        super.setOnChartValueSelectedListener(listener);
        if (listener instanceof HighlightListener) {
            highlightListener = (HighlightListener) listener;
        }
    }

    /**
     * Checks the listener and enabled flag when it runs, so changes after posting still take
     * effect.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshListener != null && refreshEnabled) {
                refreshListener.onRefresh(SuperChart.this);
            }
        }
    };
    /**
     * Time of the last notifyHighlightEnd sent from a swipe, or -1 after a touch ends, which lets
     * the next swipe notify at once.
     */
    private long lastScrollTs = -1;

    public void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Returns the chart to an empty state: no highlight, no data sets, no axes, x labels cut to
     * one and the x maximum back to automatic.
     */
    public void resetChart() {
        clearHighlight();
        clearDataSets();
        streamHelper.clearAxes();
        lineData.notifyDataChanged();
        barData.notifyDataChanged();
        combinedData.notifyDataChanged();
        notifyDataSetChanged();
        invalidate();

        // Axis minimums are pinned to 0 because data is plotted in a range that starts at 0.
        AxisBase xAxis = getXAxis();
        xAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(1, true);
        xAxis.resetAxisMaximum();
        AxisBase leftAxis = getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        AxisBase rightAxis = getAxisRight();
        rightAxis.setAxisMinimum(0f);
    }


    /**
     * labelStep uses integer division, so visibleRange 30 with 4 labels gives 7; a count of 0
     * throws.
     */
    public void setDefaultXLabelsCount(int defaultXLabelsCount) {
        this.defaultXLabelsCount = defaultXLabelsCount;
        labelStep = visibleRange / defaultXLabelsCount;
    }


    private View highlightBarView = null;

    public void setHighlightBarView(View highlightBarView) {
        this.highlightBarView = highlightBarView;
    }

    /**
     * Starts scrub mode after a long press: the parent may no longer intercept touches, dragging
     * stops and the marker is shown.
     */
    private void enterHighlightMode() {
        // Keeps scrolling parents from taking over the move events the scrub depends on.
        getParent().requestDisallowInterceptTouchEvent(true);
        // The marker is offset by the highlight bar's height, never less than 0.
        if (highlightBarView != null) {
            int h = highlightBarView.getHeight();
            marker.setHighlightBarOffset(Math.max(h, 0));
        }
        highlighting = true;
        setDragEnabled(false);
        setDrawMarkers(true);
        if (highlightListener != null) {
            highlightListener.onHighlightStart();
        }
    }

    private void notifyHighlightEnd() {
        if (highlightListener != null) {
            highlightListener.onHighlightEnd();
        }
    }

    /**
     * Sets up axes, gestures, data containers, the axis manager and the custom renderers; labels
     * stay off until bindGraph turns them on.
     */
    private void initChart(Context context) {
        setHardwareAccelerationEnabled(true);

        getLegend().setEnabled(false);
        getDescription().setEnabled(false);
        setNoDataText(null);

        // Both y axes draw labels inside the chart area with no lines, so the plot uses the full
        // width.
        YAxis rightAxis = getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setDrawTopYLabelEntry(true);
        rightAxis.setXOffset(4);

        YAxis leftAxis = getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setXOffset(4);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        xValueFormatter = new XAxisFormatter();
        xAxis.setValueFormatter(xValueFormatter);
        xAxis.setAvoidFirstLastClipping(true);

        XAxisRenderer xAxisRenderer = new XAxisRenderer(getViewPortHandler(), xAxis,
                getTransformer(YAxis.AxisDependency.LEFT));
        setXAxisRenderer(xAxisRenderer);

        // Only horizontal scaling is allowed, and double-tap zoom is off so taps cannot change the
        // scale.
        setPinchZoom(true);
        setDoubleTapToZoomEnabled(false);
        setScaleXEnabled(true);
        setScaleYEnabled(false);
        setDragOffsetX(0);
        setDragOffsetY(0);
        setMinOffset(DeviceUtils.dpToPxInt(1, context));
        setClipValuesToContent(false);
        setDragDecelerationEnabled(true);

        // Line data and bar data are attached once; their combined indices are what
        // streamHelper.mapIndex records.
        combinedData = new CombinedData();
        lineData = new LineData();
        combinedData.setData(lineData);
        barData = new BarData();
        combinedData.setData(barData);

        // The axis manager gets the left and right axis titles from string resources.
        streamHelper = new SuperGraphAxisManager(context.getString(ResourceIds.superchart_left_axis_label),
                context.getString(ResourceIds.superchart_right_axis_label));

        renderer = new SupergraphRenderer(this, streamHelper);
        setRenderer(renderer);

        marker = new TimeMarkerView(this);
        setMarker(marker);

        leftRenderer = new GraphYAxisRenderer(this,
                leftAxis);
        setRendererLeftYAxis(leftRenderer);
        rightRenderer = new GraphYAxisRenderer(this,
                rightAxis);
        setRendererRightYAxis(rightRenderer);

        setOnChartGestureListener(gestureListener);
    }

    /**
     * Only fling, scale and translate react; each restarts the live return timer so the view goes
     * back to the newest data 3000 ms after the last such gesture.
     */
    private final OnChartGestureListener gestureListener = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent me,
                                        ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent me,
                                      ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartLongPressed(MotionEvent me) {

        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {

        }

        @Override
        public void onChartFling(MotionEvent me1,
                                 MotionEvent me2,
                                 float velocityX,
                                 float velocityY) {
            if (period == GraphPeriod.LIVE) {
                // Removing first leaves at most one pending return.
                handler.removeCallbacks(scrollToLiveRunnable);
                handler.postDelayed(scrollToLiveRunnable, 3000);
            }
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            if (period == GraphPeriod.LIVE) {
                handler.removeCallbacks(scrollToLiveRunnable);
                handler.postDelayed(scrollToLiveRunnable, 3000);
            }
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            if (period == GraphPeriod.LIVE) {
                handler.removeCallbacks(scrollToLiveRunnable);
                handler.postDelayed(scrollToLiveRunnable, 3000);
            }
        }
    };

    /**
     * Builds the data set for one stream, stores it under the stream index, styles it, adds it to
     * the line or bar data and records the index mapping in streamHelper. Returns the set so
     * callers can set visibility and axis side.
     */
    public DataSet createDataSet(GraphDataStream dataStream,
                                 int index, boolean isLive) {
        GradientLineDataSet lineDataSet;
        final var type = dataStream.getGraphType();
        final var values = dataStream.getValues(isLive);

        switch (type) {
            // Binary streams become threshold entries between the value type's bounds when it is
            // an int or double type, otherwise the data stream's own min and max; flip is passed
            // through.
            case BINARY:
                float minY = dataStream.getDataStream().getMin();
                float maxY = dataStream.getDataStream().getMax();
                float flip = dataStream.getFlip();
                BaseValueType dataStreamValueType = dataStream.getDataStream().getValueType();
                if (dataStreamValueType instanceof IntValueType) {
                    IntValueType intValueType = (IntValueType) dataStreamValueType;
                    minY = intValueType.getMin();
                    maxY = intValueType.getMax();
                } else if (dataStreamValueType instanceof DoubleValueType) {
                    DoubleValueType doubleValueType = (DoubleValueType) dataStreamValueType;
                    minY = (float) doubleValueType.getMin();
                    maxY = (float) doubleValueType.getMax();
                }
                lineDataSet = new GradientLineDataSet(SuperGraphUtils.toThresholdEntries(
                        index,
                        values,
                        flip,
                        minY,
                        maxY,
                        streamHelper), dataStream.getTitle(), index);
                lineDataSet.setMode(LineDataSet.Mode.STEPPED);
                lineDataSet.setMinValue(streamHelper.getPixelMin(index));

                lineDataSet.setFillEnabled(dataStream.isConnectMissingPointsEnabled());

                // The set is stored before styling and adding so the index lookups that follow
                // find it.
                dataSets.put(index, lineDataSet);

                styleDataSet(dataStream, lineDataSet);

                lineDataSet.setVisible(streamHelper.isVisible(index));

                lineData.addDataSet(lineDataSet);

                // The mapping uses the set's position inside the line data, which is only known
                // after adding it.
                streamHelper.mapIndex(combinedData.getDataIndex(lineData),
                        lineData.getIndexOfDataSet(lineDataSet), index
                );

                break;
            case STEPLINE:
                final var dataPoints = dataStream.isCubicSmoothingEnabled()
                        ? SuperGraphUtils.toSplineEntries(index, values,
                        streamHelper)
                        : SuperGraphUtils.toEntries(index, values, streamHelper);
                lineDataSet = new GradientLineDataSet(dataPoints, dataStream.getTitle(), index);

                lineDataSet.setMode(LineDataSet.Mode.STEPPED);

                lineDataSet.setFillEnabled(dataStream.isConnectMissingPointsEnabled());
                lineDataSet.setMinValue(streamHelper.getPixelMin(index));
                lineDataSet.setMaxValue(streamHelper.getPixelMax(index));

                dataSets.put(index, lineDataSet);

                styleDataSet(
                        dataStream, lineDataSet);

                lineDataSet.setVisible(streamHelper.isVisible(index));

                lineData.addDataSet(lineDataSet);

                streamHelper.mapIndex(combinedData.getDataIndex(lineData),
                        lineData.getIndexOfDataSet(lineDataSet), index
                );

                break;
            // Bars span from the stream's pixel minimum to its pixel maximum.
            case BAR:
                final var barDataSet = new GradientBarDataSet(
                        SuperGraphUtils.toBarEntries(index, values,
                                streamHelper), dataStream.getTitle());
                barDataSet.setBottom(streamHelper.getPixelMin(index));
                barDataSet.setTop(streamHelper.getPixelMax(index));

                dataSets.put(index, barDataSet);

                styleDataSet(dataStream, barDataSet);

                barDataSet.setVisible(streamHelper.isVisible(index));

                barData.addDataSet(barDataSet);

                streamHelper.mapIndex(combinedData.getDataIndex(barData),
                        barData.getIndexOfDataSet(barDataSet), index
                );
                return barDataSet;
            // Any other graph type becomes a line set from spline or plain entries; styleDataSet
            // then sets linear mode.
            default:
                final var lineEntries = dataStream.isCubicSmoothingEnabled()
                        ? SuperGraphUtils.toSplineEntries(index, values, streamHelper)
                        : SuperGraphUtils.toEntries(index, values, streamHelper);
                lineDataSet = new GradientLineDataSet(lineEntries, dataStream.getTitle(), index);

                lineDataSet.setFillEnabled(dataStream.isConnectMissingPointsEnabled());
                lineDataSet.setMinValue(streamHelper.getPixelMin(index));
                lineDataSet.setMaxValue(streamHelper.getPixelMax(index));

                dataSets.put(index, lineDataSet);

                styleDataSet(dataStream, lineDataSet);

                lineDataSet.setVisible(streamHelper.isVisible(index));

                lineData.addDataSet(lineDataSet);

                streamHelper.mapIndex(combinedData.getDataIndex(lineData),
                        lineData.getIndexOfDataSet(lineDataSet), index
                );
                return lineDataSet;
        }

        return lineDataSet;
    }

    /**
     * Cancels any pending refresh so it cannot run after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRefresh();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputes the snap distance as pixels per x unit when the size changes: 1080 px wide
        // with a period count of 24 gives 45. Live mode keeps 1.
        if (changed && period != null && period != GraphPeriod.LIVE) {
            snapDistance = max((right - left) * 1f / period.count, 1);
        }
    }

    private boolean refreshEnabled = false;

    /**
     * Runs gestures first, tracks the finger for scrubbing and ends the scrub on release; while
     * scrubbing, events are consumed so the chart does not pan or zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            gestureDetector.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The last down or move x is kept for onLongPress, which highlights at that
                // position.
                touchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                // Each move while scrubbing also postpones the refresh so data does not reload
                // under the finger.
                if (highlighting) {
                    rescheduleRefresh();
                    highlightNearest(event.getX());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            // Any end of touch resets the swipe throttle, postpones the refresh, lets the parent
            // intercept again and leaves scrub mode.
            case MotionEvent.ACTION_UP:
                lastScrollTs = -1;
                rescheduleRefresh();
                getParent().requestDisallowInterceptTouchEvent(false);
                clearHighlight();
                break;
        }

        if (highlighting) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    private final GestureDetector.SimpleOnGestureListener flingListener =
            new GestureDetector.SimpleOnGestureListener() {
        // Returning true makes the detector keep tracking the gesture so scroll, fling and long
        // press are reported.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1,
                                MotionEvent e2,
                                float distanceX,
                                float distanceY) {
            // The start event can be null, in which case the gesture is ignored.
            if (e1 == null) {
                return false;
            }

            // Past the previous page's end the view is not at the page start, so the chart handles
            // the scroll itself.
            if (Float.compare(getLowestVisibleX(), previousPageEnd) > 0) {
                rescheduleRefresh();
                return false;
            }

            // At the page start the parent may no longer intercept, so the chart keeps the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // A negative distance means the finger moves right; the end callback fires at most
            // once per 3000 ms.
            if (distanceX < 0) {
                rescheduleRefresh();
                if (lastScrollTs == -1
                        || System.currentTimeMillis() - lastScrollTs >= 3000) {
                    lastScrollTs = System.currentTimeMillis();
                    notifyHighlightEnd();
                }
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            rescheduleRefresh();
            enterHighlightMode();
            highlightNearest(touchX);
        }

        @Override
        public boolean onFling(MotionEvent e1,
                               MotionEvent e2,
                               float velocityX,
                               float velocityY) {
            if (e1 == null) {
                return false;
            }

            if (Float.compare(getLowestVisibleX(), previousPageEnd) > 0) {
                rescheduleRefresh();
                return false;
            }

            // More than 250 px of vertical travel means the gesture is not horizontal, so it is
            // left to the parent.
            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                rescheduleRefresh();
                return false;
            }

            getParent().requestDisallowInterceptTouchEvent(true);
            // A fling counts only when it travels more than 50 px to the right at over 200 px per
            // second.
            if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 200) {
                if (lastScrollTs == -1
                        || System.currentTimeMillis() - lastScrollTs >= 3000) {
                    lastScrollTs = System.currentTimeMillis();
                    notifyHighlightEnd();
                }
            }

            return true;
        }
    };


    /**
     * Clearing the listener also cancels any pending refresh.
     */
    public void setOnRefreshListener(RefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
        if (refreshListener == null) {
            cancelRefresh();
        }
    }

    /**
     * Disabling cancels the pending refresh; enabling schedules nothing until the next
     * rescheduleRefresh.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        if (!refreshEnabled) {
            cancelRefresh();
        }
    }

    /**
     * Debounces refreshes: each call pushes the callback to 60 seconds from now, replacing any
     * earlier one.
     */
    private void rescheduleRefresh() {
        if (!refreshEnabled) {
            return;
        }
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 60000);
    }

    public boolean isTouchAllowed() {
        return mTouchEnabled;
    }

    /**
     * A change of touch state ends any scrub first.
     */
    @Override
    public void setTouchEnabled(boolean enabled) {
        if (mTouchEnabled != enabled) {
            clearHighlight();
        }
        super.setTouchEnabled(enabled);
    }

    /**
     * Rebuilds history data sets when axes or data changed, then sets axis ranges and x labels and
     * shows the period window starting at periodStart. Unchanged data leaves the chart untouched.
     */
    private void applyHistoryData(List<GraphDataStream> validStreams,
                                  long periodStart,
                                  boolean recreateAxis,
                                  long end,
                                  boolean overrideAxis,
                                  int labelsCount) {
        if (streamHelper.updateAxes(validStreams, recreateAxis,
                overrideAxis, false, labelsCount,
                !DeviceUtils.isNightMode(getResources().getConfiguration())
        ) || dataChanged(validStreams, false)) {
            // Stops any ongoing deceleration so it cannot move the view after the rebuild; assumes
            // the chart's default touch listener.
            clearDataSets();

            ((BarLineChartTouchListener) getOnTouchListener()).stopDeceleration();

            int streamIndex = 0;
            for (GraphDataStream stream : validStreams) {
                storeStreamState(stream, streamIndex);

                var dataSet = createDataSet(stream,
                        streamIndex, false);

                dataSet.setVisible(stream.isVisible());

                dataSet.setAxisDependency(streamHelper.isDependency(streamIndex, YAxis.AxisDependency.LEFT) ?
                        YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
                streamIndex++;
            }

            renderer.setVisibleCount(validStreams.size());

            // Both y axes run from 0 to the manager's largest range, matching the pixel space
            // values were mapped into.
            float range = streamHelper.getMaxRange();

            final var leftAxis = getAxisLeft();
            leftAxis.setAxisMinimum(0);
            leftAxis.setAxisMaximum(range);

            final var rightAxis = getAxisRight();
            rightAxis.setAxisMinimum(0);
            rightAxis.setAxisMaximum(range);


            // Periods with a forced label count cap the labels at that count, never above the
            // default.
            int labelsCountOnAxis = defaultXLabelsCount;
            if (period.isForcedLabelsCount()) {
                labelsCountOnAxis = Math.min(defaultXLabelsCount, period.getLabelsCount());
            }

            final var xAxis = getXAxis();
            xAxis.setAxisMaximum(end);
            xAxis.setLabelCount(labelsCountOnAxis, true);

            lineData.notifyDataChanged();
            barData.notifyDataChanged();
            combinedData.notifyDataChanged();
            notifyDataSetChanged();

            updateViewPortOffsets();

            // The visible width is exactly one period, so scaling cannot change how much of the
            // page shows.
            setVisibleXRange(period.count, period.count);
            moveViewToX(periodStart);
        }
    }

    /**
     * labelStep is recomputed with integer division; defaultXLabelsCount must not be 0.
     */
    public void setVisibleRangeLive(int visibleRange) {
        this.visibleRange = visibleRange;
        labelStep = visibleRange / defaultXLabelsCount;
    }

    /**
     * Switching period resets the chart and reconfigures labels, highlighting, visible range and
     * snap and threshold values; a new page of the same period only resets the chart and
     * formatters.
     */
    public void setPeriod(GraphPeriod period, int periodPage, long startTs) {
        if (this.period != period) {
            this.period = period;
            this.periodPage = periodPage;
            handler.removeCallbacks(scrollToLiveRunnable);
            resetChart();

            Context context = getContext();
            if (period == GraphPeriod.LIVE && highlighting) {
                xValueFormatter.setGraphPeriod(context, period);
                marker.setGraphPeriod(context, period);
            } else {
                xValueFormatter.setPeriodAndStart(context, period, startTs);
                marker.setPeriodAndStart(context, period, startTs);
            }

            updateViewPortOffsets();

            // Live mode shows up to one label per 5 x units, without forcing evenly spaced
            // positions, and uses a snap distance of 1 px.
            if (period == GraphPeriod.LIVE) {
                XAxis xAxis = getXAxis();
                xAxis.setLabelCount(Math.min(defaultXLabelsCount, visibleRange / 5), false);
                // Tap and drag highlighting are turned off in both modes because highlights are
                // produced only by the long-press scrub.
                setHighlightPerTapEnabled(false);
                setHighlightPerDragEnabled(false);
                setHighlightFullBarEnabled(false);
                setVisibleXRange(visibleRange, visibleRange);
                snapDistance = 1;
            } else {
                XAxis xAxis = getXAxis();
                xAxis.setLabelCount(SuperGraphUtils.getLabelsCountFor(period, defaultXLabelsCount), true);
                setHighlightPerTapEnabled(false);
                setHighlightPerDragEnabled(false);
                setHighlightFullBarEnabled(false);
                setVisibleXRange(period.count, period.count);
                // Uses the measured width, which is 0 before the first layout, so the snap falls
                // back to 1 until onLayout recomputes it.
                snapDistance = max(getMeasuredWidth() * 1f / period.count, 1);
            }

            switch (period) {
                case DAY:
                case MONTH:
                case THREE_MONTHS:
                    highlightThreshold = 3;
                    break;
                default:
                    highlightThreshold = 1;
                    break;
            }
        } else {
            // Same period: a page change resets the chart and formatters; the page is stored
            // either way.
            if (this.periodPage != periodPage) {
                handler.removeCallbacks(scrollToLiveRunnable);
                resetChart();

                Context context = getContext();
                if (period == GraphPeriod.LIVE && highlighting) {
                    xValueFormatter.setGraphPeriod(context, period);
                    marker.setGraphPeriod(context, period);
                } else {
                    xValueFormatter.setPeriodAndStart(context, period, startTs);
                    marker.setPeriodAndStart(context, period, startTs);
                }
            }
            this.periodPage = periodPage;
        }
    }

    /**
     * Binds a graph's settings and streams: period, label visibility, then live or history data,
     * then y label count and final x label visibility.
     */
    public void bindGraph(SuperGraph superGraph,
                          List<GraphDataStream> validStreams,
                          int labelsCount,
                          boolean overrideYAxis) {
        final boolean isLive = superGraph.getPeriod() == GraphPeriod.LIVE;
        setPeriod(superGraph.getPeriod(), superGraph.getPeriodPage(),
                isLive ? superGraph.getLiveStartTs() : superGraph.getHistoryStartTs()
        );
        this.yAxisLabelsCount = labelsCount;
        this.overrideYAxis = overrideYAxis;

        // X labels show when y-axis override is on, or when axis values are enabled and the graph
        // is not an empty live graph.
        final boolean showXLabels = overrideYAxis ||
                superGraph.isXAxisValues()
                        && !(superGraph.isEmpty(isLive)
                        && superGraph.getPeriod() == GraphPeriod.LIVE);


        final boolean showYLabels = overrideYAxis ||
                superGraph.isYAxisValues() && !superGraph.isEmpty(isLive);

        final var yAxisLeft = getAxisLeft();
        final var yAxisRight = getAxisRight();
        final var xAxis = getXAxis();

        // Axis labels and viewport offsets change only when a visibility flag flips, which saves a
        // layout recalculation per bind.
        if (showXLabels != this.showXLabels || showYLabels != this.showYLabels) {
            this.showYLabels = showYLabels;
            this.showXLabels = showXLabels;

            yAxisLeft.setDrawLabels(this.showYLabels);
            yAxisRight.setDrawLabels(this.showYLabels);
            xAxis.setDrawLabels(this.showXLabels);

            updateViewPortOffsets();

            invalidate();
        }

        if (isLive) {
            cancelRefresh();
            // The caller's override flag is passed as the recreate-axis flag, while the graph's
            // own override setting becomes the y-axis override.
            applyLiveData(validStreams, overrideYAxis, superGraph.isOverrideYAxis(), labelsCount);
            if (highlighting) {
                Context context = getContext();
                xValueFormatter.setGraphPeriod(context, period);
                marker.setGraphPeriod(context, period);
            } else {
                long startTs = superGraph.getLiveStartTs();
                Context context = getContext();
                xValueFormatter.setPeriodAndStart(context, period, startTs);
                marker.setPeriodAndStart(context, period, startTs);
            }
        } else {
            // History pages schedule a refresh and record the previous page's end before data is
            // applied, so gesture checks use the new boundary.
            rescheduleRefresh();
            this.previousPageEnd = superGraph.getPreviousPageEnd();
            applyHistoryData(validStreams, superGraph.getPeriodStart(), overrideYAxis,
                    superGraph.getHistoryEnd(), superGraph.isOverrideYAxis(), labelsCount);
            xValueFormatter.setStartTs(superGraph.getHistoryStartTs());
            marker.setStartTs(superGraph.getHistoryStartTs());
        }

        // Label positions are forced only when the axes are combined or there are fewer than two
        // axes.
        yAxisLeft.setLabelCount(labelsCount, streamHelper.isCombined()
                || streamHelper.getAxisCount() < 2);
        yAxisRight.setLabelCount(labelsCount, streamHelper.isCombined()
                || streamHelper.getAxisCount() < 2);

        // An empty chart hides x labels even when they are enabled, and turns them back on once
        // data is present.
        if (isEmpty() && this.showXLabels) {
            xAxis.setDrawLabels(false);
            invalidate();
        } else {
            if (this.showXLabels && !xAxis.isDrawLabelsEnabled()) {
                xAxis.setDrawLabels(true);
                invalidate();
            }
        }
    }

}
