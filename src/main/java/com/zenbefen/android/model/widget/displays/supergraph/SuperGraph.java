/*
 * Models a graph widget that plots several data streams. It keeps each stream's history and live
 * points along with the display settings. Live samples enter through updateValue, which clamps,
 * filters and caps them per stream and reports whether the live period is showing; setValue and
 * setProperty ignore their input. Settings move through copy, equals, the Parcel write/read pair
 * and isChanged. The transient paging, loading and goal-cache fields are carried over only by
 * copyValue. Period changes go through setPeriod, which resets the paging counters, and both
 * checkAndSetPeriod and setFirstPeriod call it.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.UpdateValueResultWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import k9.NumberParser;

import org.apache.commons.lang3.a_2;

public class SuperGraph extends MultiTargetWidget implements ColorWidget, UpdateValueResultWidget, FontSizeWidget {

    /**
     * When the live list passes LIVE_VALUES_CACHE_SIZE, this many of the oldest points are removed
     * in one step. At 1001 points the first 200 go, leaving 801, so trimming does not run on every
     * new sample.
     */
    private static final int LIVE_VALUES_CACHE_CLEAR_AMOUNT = 200;
    private static final int LIVE_VALUES_CACHE_SIZE = 1000;
    /**
     * Equals the seven entries of DEFAULT_PERIODS.
     */
    public static final int MAX_PERIODS_COUNT = 7;

    /**
     * Also the starting value of selectedPeriods. isChanged compares the two element by element,
     * so the same periods in a different order count as a change.
     */
    public static final GraphPeriod[] DEFAULT_PERIODS = new GraphPeriod[]{GraphPeriod.LIVE, GraphPeriod.ONE_HOUR, GraphPeriod.SIX_HOURS, GraphPeriod.DAY, GraphPeriod.WEEK, GraphPeriod.MONTH, GraphPeriod.THREE_MONTHS};
    public static final GraphPeriod DEFAULT_PERIOD = GraphPeriod.LIVE;

    /**
     * One entry per plotted stream, each with its own history and live value lists. clear()
     * empties both lists, and updateValue appends only to the live one.
     */
    private ArrayList<GraphDataStream> dataStreams = new ArrayList<>();

    private GraphPeriod[] selectedPeriods = DEFAULT_PERIODS;

    private GraphPeriod period = DEFAULT_PERIOD;

    private TextAlignment textAlignment = TextAlignment.LEFT;
    private FontSize fontSize = FontSize.MEDIUM;

    private Stacking stacking = Stacking.NO_STACKING;

    private boolean showTitle = true;
    private boolean showLegend = true;
    private boolean xAxisValues = false;
    private boolean allowFullScreen = true;

    private boolean overrideYAxis = false;
    private GoalLine goalLine = GoalLine.GOAL;
    private String goalText;

    private Color color = new Color();
    private boolean isDefaultColor;

    //parsed goal value for display
    private transient float goalLimit;
    /**
     * Set to true only by setGoalText, or taken from another graph by copyValue; nothing in this
     * class sets it back to false.
     */
    private transient boolean isGoalParsed;

    /**
     * Paging and time-window state for history loading. None of these fields is parceled, compared
     * in equals or transferred by copy; only copyValue carries them over.
     */
    private transient boolean isLastPageReached = false;
    /**
     * Origin of the live x axis. updateValue turns a sample timestamp into x as (ts - liveStartTs)
     * divided by the LIVE granularity scale, so changing it shifts where new points land relative
     * to points already stored.
     */
    private transient long liveStartTs = 0;
    private transient long historyStartTs = 0;
    private transient long historyEnd = 0;
    private transient long periodStart = 0;
    private transient long previousPageEnd = 0;
    /**
     * Reset to 0 by setPeriod, together with missedPageCount and isLastPageReached.
     */
    private transient int periodPage;

    private transient boolean onLoading;
    /**
     * Transient like the paging fields, and carried over by copyValue.
     */
    private transient String errorMessage;
    private transient int missedPageCount = 0;

    public SuperGraph() {
        super(WidgetType.ENHANCED_GRAPH);
        enablePinsTransparency();
    }

    /**
     * Scans all values and returns the smallest or largest y. An empty list returns the start
     * value unchanged: Float.MAX_VALUE for min and -Float.MAX_VALUE for max. For y values 3, -1, 7
     * it returns -1 when min is true and 7 when it is false. updateValue calls it only right after
     * adding a point, so the list is never empty there.
     */
    private static float getMinMaxY(ArrayList<Value> values, boolean min) {
        float result = min ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (Value v : values) {
            result = min ? Math.min(result, v.y) : Math.max(result, v.y);
        }
        return result;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public void setDefaultColor(boolean defaultColor) {
        this.isDefaultColor = defaultColor;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    public ArrayList<GraphDataStream> getDataStreams() {
        return dataStreams;
    }

    /**
     * True when no stream has values for the chosen mode, as returned by
     * GraphDataStream.getValues(live). A graph with no streams counts as empty.
     */
    public boolean isEmpty(boolean live) {
        boolean isEmpty = true;
        for (GraphDataStream dataStream : dataStreams) {
            if (!dataStream.getValues(live).isEmpty()) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isXAxisValues() {
        return xAxisValues;
    }

    public void setXAxisValues(boolean xAxisValues) {
        this.xAxisValues = xAxisValues;
    }

    /**
     * Not stored but worked out on each call. It is true when at least one stream reports
     * isShowYAxisAndPinSetuped, and false when there are no streams.
     */
    public boolean isYAxisValues() {
        boolean result = false;
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.isShowYAxisAndPinSetuped()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void setOverrideYAxis(boolean overrideYAxis) {
        this.overrideYAxis = overrideYAxis;
    }

    public boolean isOverrideYAxis() {
        return overrideYAxis;
    }

    public void setGoalLine(GoalLine goalLine) {
        this.goalLine = goalLine;
    }

    public GoalLine getGoalLine() {
        return goalLine;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    /**
     * Sets goal text value.
     *
     * @param goalText new goal text value
     */
    public void setGoalText(String goalText) {
        // Parses at once, passing 0.0F as the fallback, and marks the result cached so
        // getGoalLimit returns goalLimit without parsing again.
        this.goalText = goalText;
        this.goalLimit = NumberParser.parseFloat(goalText, 0.0F);
        this.isGoalParsed = true;
    }

    public String getGoalText() {
        return goalText;
    }

    /**
     * Returns parsed goal value for display.
     */
    public float getGoalLimit() {
        // This path is taken before setGoalText has run, for example after parceling. It parses as
        // a float with 0.0 as the fallback, and it runs again on every call because isGoalParsed
        // stays false.
        if (!isGoalParsed) {
            this.goalLimit = NumberParser.parseFloat(goalText, 0.0F);
        }
        return goalLimit;
    }

    public Stacking getStacking() {
        return stacking;
    }

    public void setStacking(Stacking stacking) {
        this.stacking = stacking;
    }

    public boolean isPeriodSelected(GraphPeriod graphPeriod) {
        for (GraphPeriod period : selectedPeriods) {
            if (period == graphPeriod) {
                return true;
            }
        }
        return false;
    }

    public GraphPeriod getPeriod() {
        return period;
    }

    /**
     * Switching period restarts paging: periodPage and missedPageCount go to 0 and the last-page
     * flag clears, so history loading starts from the first page of the new period. Timestamps
     * such as historyStartTs and periodStart are left as they are.
     */
    public void setPeriod(GraphPeriod period) {
        this.period = period;
        this.periodPage = 0;
        setMissedPageCount(0);
        setLastPageReached(false);
    }

    public GraphPeriod[] getSelectedPeriods() {
        return selectedPeriods;
    }

    /**
     * Stores the array reference as given and does not check that the current period is in it;
     * checkAndSetPeriod does that check.
     */
    public void setSelectedPeriods(GraphPeriod[] periods) {
        selectedPeriods = periods;
    }

    public boolean isOnLoading() {
        return onLoading;
    }

    public void setOnLoading(boolean onLoading) {
        this.onLoading = onLoading;
    }

    /**
     * Clears history and live values cache
     */
    @Override
    public void clear() {
        // Only the value lists are emptied; the paging counters and timestamps on this graph keep
        // their values.
        for (GraphDataStream dataStream : dataStreams) {
            dataStream.getValues().clear();
            dataStream.getLiveValues().clear();
        }
    }

    public int getPeriodPage() {
        return periodPage;
    }

    public void setPeriodPage(int periodPage) {
        this.periodPage = periodPage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isLastPageReached() {
        return isLastPageReached;
    }

    public void setLastPageReached(boolean lastPageReached) {
        isLastPageReached = lastPageReached;
    }

    public long getLiveStartTs() {
        return liveStartTs;
    }

    public void setLiveStartTs(long startTs) {
        this.liveStartTs = startTs;
    }

    public long getHistoryStartTs() {
        return historyStartTs;
    }

    public void setHistoryStartTs(long historyStartTs) {
        this.historyStartTs = historyStartTs;
    }

    public long getHistoryEnd() {
        return historyEnd;
    }

    public void setHistoryEnd(long historyEnd) {
        this.historyEnd = historyEnd;
    }

    public long getPeriodStart() {
        return periodStart;
    }

    public void setPeriodStart(long periodStart) {
        this.periodStart = periodStart;
    }

    public long getPreviousPageEnd() {
        return previousPageEnd;
    }

    public void setPreviousPageEnd(long previousPageEnd) {
        this.previousPageEnd = previousPageEnd;
    }

    public void setMissedPageCount(int missedPageCount) {
        this.missedPageCount = missedPageCount;
    }

    public int getMissedPageCount() {
        return missedPageCount;
    }

    public void setFirstPeriod() {
        // With no selected periods, the current period stays and paging is not reset.
        if (selectedPeriods.length > 0) {
            GraphPeriod firstPeriod = selectedPeriods[0];
            setPeriod(firstPeriod);
        }
    }

    /**
     * Restores a saved period only if it is still selected. For example, savedPeriod DAY with
     * selectedPeriods [LIVE, ONE_HOUR] falls back to LIVE. Both branches go through setPeriod, so
     * paging is reset either way unless selectedPeriods is empty.
     */
    public void checkAndSetPeriod(GraphPeriod savedPeriod) {
        boolean isSelected = false;
        for (GraphPeriod period : selectedPeriods) {
            if (period == savedPeriod) {
                isSelected = true;
                break;
            }
        }
        // period is among the selected ones
        if (isSelected) {
            setPeriod(savedPeriod);
        } else { // fall back to the first selected period
            setFirstPeriod();
        }
    }

    @Override
    public void initTheme(AppTheme theme) {
        // The widget and every stream get the same theme default color, replacing any color a
        // stream had.
        final int defaultColor = getType().getDefaultColor(theme);
        setColor(defaultColor);
        for (GraphDataStream dataStream : dataStreams) {
            dataStream.setColor(defaultColor);
        }
    }

    @Override
    public void copyValue(Widget w) {
        super.copyValue(w);
        if (w instanceof SuperGraph) {
            final SuperGraph graph = (SuperGraph) w;
            // Transfers runtime data, not settings. Each stream here takes values from the stream
            // in w with the same data stream id. Streams with no match keep their own values, and
            // streams that exist only in w are ignored.
            for (GraphDataStream dataStream : dataStreams) {
                final GraphDataStream wigetGraphDataStream = graph.getDataStream(dataStream.getDataStream().getId());
                if (wigetGraphDataStream != null) {
                    dataStream.copyValue(wigetGraphDataStream);
                }
            }
            // Copied as is, so afterwards both graphs report the same page, window timestamps,
            // missed-page count and loading state.
            this.onLoading = graph.onLoading;
            this.periodPage = graph.periodPage;
            this.isLastPageReached = graph.isLastPageReached;
            this.liveStartTs = graph.liveStartTs;
            this.historyStartTs = graph.historyStartTs;
            this.historyEnd = graph.historyEnd;
            this.periodStart = graph.periodStart;
            this.previousPageEnd = graph.previousPageEnd;
            this.missedPageCount = graph.missedPageCount;

            // Copying the cached goal value together with its flag keeps getGoalLimit on this
            // graph from parsing again.
            this.isGoalParsed = graph.isGoalParsed;
            this.goalLimit = graph.goalLimit;

            this.errorMessage = graph.errorMessage;
        }
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        if (w instanceof SuperGraph) {
            final SuperGraph graph = (SuperGraph) w;
            // Clearing first replaces the stream list instead of adding to it. Each stream is
            // rebuilt with the GraphDataStream copy constructor, so the two graphs do not hold the
            // same stream objects.
            dataStreams.clear();
            ArrayList<GraphDataStream> gDataStreams = graph.getDataStreams();
            dataStreams.ensureCapacity(gDataStreams.size());
            for (GraphDataStream gDataStream : gDataStreams) {
                dataStreams.add(new GraphDataStream(gDataStream));
            }
            this.selectedPeriods = a_2.j(graph.selectedPeriods);
            this.period = graph.period;

            this.textAlignment = graph.textAlignment;
            this.fontSize = graph.fontSize;

            this.stacking = graph.stacking;

            this.showTitle = graph.showTitle;
            this.showLegend = graph.showLegend;
            this.xAxisValues = graph.xAxisValues;
            this.allowFullScreen = graph.isAllowFullScreen();

            this.overrideYAxis = graph.overrideYAxis;
            // goalLimit and isGoalParsed are not copied here; getGoalLimit on this graph works
            // from its own cached state or from goalText.
            this.goalText = graph.goalText;
            this.goalLine = graph.goalLine;

            this.color.set(graph.color);
            this.isDefaultColor = graph.isDefaultColor;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        SuperGraph that = (SuperGraph) o;

        // Compares settings only. period and all transient fields are left out, so two graphs
        // showing different periods or pages still compare equal.
        return showTitle == that.showTitle &&
                showLegend == that.showLegend &&
                xAxisValues == that.xAxisValues &&
                allowFullScreen == that.allowFullScreen &&
                overrideYAxis == that.overrideYAxis &&
                dataStreams.equals(that.dataStreams) &&
                Arrays.equals(selectedPeriods, that.selectedPeriods) &&
                textAlignment == that.textAlignment &&
                fontSize == that.fontSize &&
                stacking == that.stacking &&
                Objects.equals(goalText, that.goalText) &&
                goalLine == that.goalLine &&
                Objects.equals(color, that.color);
    }

    /**
     * Creates new graph data stream for the given target
     *
     * @return the new {@link GraphDataStream}
     */
    public GraphDataStream createDataStream(AppTheme theme, int targetId) {
        // The stream gets the ENHANCED_GRAPH default color and the given target, but it is not
        // added to dataStreams; the caller must add it.
        GraphDataStream dataStream = new GraphDataStream();
        dataStream.setColor(WidgetType.ENHANCED_GRAPH.getDefaultColor(theme));
        dataStream.setTargetId(targetId);
        dataStream.verifyFlip();
        return dataStream;
    }

    /**
     * Matches on the id of the wrapped BaseDataStream and returns the first match, or null when no
     * stream has that id.
     */
    public GraphDataStream getDataStream(int id) {
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.getDataStream().getId() == id) {
                return dataStream;
            }
        }
        return null;
    }

    @Override
    public void setTargetId(int targetId) {
        // Pushes the new target to every stream, because isSame and updateValue match incoming
        // data against each stream's own target id.
        super.setTargetId(targetId);
        for (GraphDataStream dataStream : dataStreams) {
            dataStream.setTargetId(targetId);
        }
    }

    @Override
    public boolean isActive() {
        // Active as soon as one stream has a non-empty pin according to
        // BaseDataStream.isNotEmptyPin; false when there are no streams.
        for (GraphDataStream dataStream : dataStreams) {
            if (BaseDataStream.isNotEmptyPin(dataStream.getDataStream())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored; this widget takes samples through updateValue instead.
     */
    @Override
    public void setValue(int targetId, int pinIndex, String value) {
        //do nothing
    }

    /**
     * Ignored, and always returns false, so no property is applied.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public boolean setProperty(WidgetProperty property, String value) {
        //do nothing
        return false;
    }

    @Override
    public boolean isSame(int targetId, PinType type, int pin) {
        // Only streams that support live data can match, so a stream without live support on the
        // same pin is never reported.
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.getTargetId() == targetId
                    && dataStream.isLiveSupported()
                    && dataStream.getDataStream().getPinIndex() == pin && dataStream.getDataStream().getPinType() == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSame(int targetId, int dataStreamId) {
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.getTargetId() == targetId
                    && dataStream.isLiveSupported()
                    && dataStream.getDataStream().getId() == dataStreamId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored, like the other setValue overload.
     */
    @Override
    public void setValue(int targetId, PinType type, int pin, String value) {
        //do nothing
    }

    @Override
    public boolean updateValue(int targetId, PinType type, int pinIndex, String str) {
        // Splits the message. The first part is the y value, and an optional second part is the
        // sample timestamp. Each live-supporting stream with this target, pin type and pin index
        // gets one new point. An empty split returns false before any stream is touched.
        String[] splitter = HardwareMessage.split(str);
        if (splitter.length == 0) {
            return false;
        }

        float value = NumberParser.parseFloat(splitter[0]);
        // With a single part the sample is stamped with the current time. The current time is also
        // passed as the fallback when parsing the second part.
        long ts = splitter.length == 1 ? System.currentTimeMillis() : NumberParser.parseLong(splitter[1], System.currentTimeMillis());

        // Read once before the loop. The return value depends only on this, not on whether any
        // stream accepted the point.
        GraphPeriod activePeriod = this.period;

        for (GraphDataStream dataStream : dataStreams) {
            if (!dataStream.isLiveSupported() || dataStream.getTargetId() != targetId) {
                continue;
            }
            BaseDataStream baseDataStream = dataStream.getDataStream();
            if (baseDataStream.getPinIndex() == pinIndex && baseDataStream.getPinType() == type) {
                ArrayList<Value> liveValues = dataStream.getLiveValues();

                // Example: liveStartTs 10000 and ts 25000 give x = 15000 divided by the LIVE
                // granularity scale.
                final float valX = (ts - liveStartTs) * 1f / GraphPeriod.LIVE.granularity.scale;
                // With the MINMAX scale, the value is clamped to the stream's axis range. With min
                // 0 and max 100, 150 is stored as 100 and -5 as 0. Other scales keep the raw
                // value.
                if (dataStream.getYAxisScale() == YAxisScale.MINMAX) {
                    //trim for MINMAX
                    if (value < dataStream.getYAxisMin()) {
                        value = dataStream.getYAxisMin();
                    } else if (value > dataStream.getYAxisMax()) {
                        value = dataStream.getYAxisMax();
                    }
                }
                Value valueAggregated = new Value(valX, value, ts);
                // A point is added only if it is strictly newer than the last one and no stored
                // point has the same x, since Value.equals compares x only. A late or repeated
                // timestamp is dropped, which keeps the list in time order.
                if (!liveValues.contains(valueAggregated)
                        && (liveValues.isEmpty() || liveValues.get(liveValues.size() - 1).ts < ts)) {
                    liveValues.add(valueAggregated);

                    if (liveValues.size() > LIVE_VALUES_CACHE_SIZE) {
                        // Clearing the subList removes the 200 oldest entries from the live list
                        // in place.
                        List<Value> subList = liveValues.subList(0, LIVE_VALUES_CACHE_CLEAR_AMOUNT);
                        subList.clear();
                    }
                    // Min and max are rescanned over the whole list after each accepted point, so
                    // points trimmed away no longer affect them.
                    dataStream.setMinYLive(getMinMaxY(liveValues, true));
                    dataStream.setMaxYLive(getMinMaxY(liveValues, false));
                }
            }
        }
        // True tells the caller that the live period is active, whether or not a point was stored.
        return activePeriod == GraphPeriod.LIVE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in SuperGraph(Parcel); transient fields
        // are not written.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.dataStreams);
        dest.writeSerializable(this.selectedPeriods);
        // Enums are written as ordinals, with -1 for null, so reading depends on the enum
        // constants keeping the same order.
        dest.writeInt(this.period == null ? -1 : this.period.ordinal());
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.stacking == null ? -1 : this.stacking.ordinal());
        dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLegend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.xAxisValues ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowFullScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.overrideYAxis ? (byte) 1 : (byte) 0);
        dest.writeString(this.goalText);
        dest.writeInt(this.goalLine == null ? -1 : this.goalLine.ordinal());
        dest.writeParcelable(this.color, flags);
        dest.writeByte(this.isDefaultColor ? (byte) 1 : (byte) 0);
    }

    protected SuperGraph(Parcel in) {
        super(in);
        // Reads the fields in exactly the order writeToParcel wrote them. Transient fields start
        // at their defaults, so isGoalParsed is false and periodPage is 0.
        this.dataStreams = in.createTypedArrayList(GraphDataStream.CREATOR);
        this.selectedPeriods = (GraphPeriod[]) in.readSerializable();
        int tmpPeriod = in.readInt();
        // -1 maps back to null; any other number indexes values().
        this.period = tmpPeriod == -1 ? null : GraphPeriod.values()[tmpPeriod];
        int tmpTextAlignment = in.readInt();
        this.textAlignment = tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpStacking = in.readInt();
        this.stacking = tmpStacking == -1 ? null : Stacking.values()[tmpStacking];
        this.showTitle = in.readByte() != 0;
        this.showLegend = in.readByte() != 0;
        this.xAxisValues = in.readByte() != 0;
        this.allowFullScreen = in.readByte() != 0;
        this.overrideYAxis = in.readByte() != 0;
        this.goalText = in.readString();
        int tmpGoalLine = in.readInt();
        this.goalLine = tmpGoalLine == -1 ? null : GoalLine.values()[tmpGoalLine];
        this.color = (Color) in.readParcelable(Color.class.getClassLoader());
        this.isDefaultColor = in.readByte() != 0;
    }

    @Override
    public boolean isChanged() {
        // Any setting that differs from its default counts as a change, and so does having any
        // stream at all. Color and isDefaultColor are not checked. A graph built by the public
        // constructor reports false from this part, and super.isChanged decides the result.
        boolean changed = !getDataStreams().isEmpty()
                || getTextAlignment() != TextAlignment.LEFT
                || getFontSize() != FontSize.MEDIUM
                || getStacking() != Stacking.NO_STACKING
                || !isShowTitle()
                || !isShowLegend()
                || !isAllowFullScreen()
                || !TextUtils.isEmpty(getGoalText())
                || getGoalLine() != GoalLine.GOAL
                || xAxisValues
                || overrideYAxis
                || !Arrays.equals(DEFAULT_PERIODS, selectedPeriods)
                || period != DEFAULT_PERIOD;

        return changed || super.isChanged();
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<SuperGraph> CREATOR = new Parcelable.Creator<SuperGraph>() {
        @Override
        public SuperGraph createFromParcel(Parcel source) {
            return new SuperGraph(source);
        }

        @Override
        public SuperGraph[] newArray(int size) {
            return new SuperGraph[size];
        }
    };

}
