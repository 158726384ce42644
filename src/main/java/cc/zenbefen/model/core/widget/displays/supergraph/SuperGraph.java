/*
 * Holds the settings and runtime state of a graph widget that plots several GraphDataStream
 * entries over a chosen GraphPeriod. Hardware values come in through updateValue, which parses a
 * value and an optional timestamp, clamps the value for streams scaled by MINMAX, and appends it
 * to the matching stream's live list. copy moves the saved configuration from one instance to
 * another, while copyValue moves plotted values and the transient paging state. The widget is
 * stored as JSON, where transient fields are skipped and postProcessGson repairs the theme colour
 * afterwards, and as a Parcel whose write and read order must match field for field.
 */
package cc.zenbefen.model.core.widget.displays.supergraph;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorWidget;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.MultiTargetWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.UpdateValueResultWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

import io.gsonfire.annotations.ExcludeByValue;
import io.gsonfire.annotations.PostDeserialize;

import app.util2.ParcelUtils;
import app.util2.NumberParser;

public class SuperGraph extends MultiTargetWidget
        implements ColorWidget, UpdateValueResultWidget, FontSizeWidget, ThemeColorWidget {

    //amount of records in live stream we should hold
    private static final int LIVE_VALUES_CACHE_SIZE = 1000;
    //amount of oldest records removed once the cache is full
    private static final int LIVE_VALUES_CACHE_CLEAR_AMOUNT = LIVE_VALUES_CACHE_SIZE / 5;

    /**
     * Every period the widget can offer; DEFAULT_PERIODS and DEFAULT_PERIOD are both drawn from
     * this list.
     */
    public static final GraphPeriod[] SUPPORTED_PERIODS = new GraphPeriod[] {
            GraphPeriod.LIVE,
            GraphPeriod.FIFTEEN_MINUTES,
            GraphPeriod.THIRTY_MINUTES,
            GraphPeriod.ONE_HOUR,
            GraphPeriod.THREE_HOURS,
            GraphPeriod.SIX_HOURS,
            GraphPeriod.SIX_HOURS_HOURLY,
            GraphPeriod.TWELVE_HOURS,
            GraphPeriod.TWELVE_HOURS_HOURLY,
            GraphPeriod.DAY,
            GraphPeriod.DAY_MINUTE,
            GraphPeriod.TWO_DAYS,
            GraphPeriod.THREE_DAYS,
            GraphPeriod.WEEK,
            GraphPeriod.WEEK_HOURLY,
            GraphPeriod.TWO_WEEKS,
            GraphPeriod.TWO_WEEKS_HOURLY,
            GraphPeriod.MONTH,
            GraphPeriod.MONTH_HOURLY,
            GraphPeriod.THREE_MONTHS,
            GraphPeriod.THREE_MONTHS_HOURLY,
            GraphPeriod.SIX_MONTHS,
            GraphPeriod.ONE_YEAR,
            GraphPeriod.ONE_YEAR_MONTHLY
    };

    public static final int MIN_STREAMS_COUNT = 1;

    public static final int MAX_STREAMS_COUNT = 4;

    public static final int MAX_PERIODS_COUNT = 7;

    /**
     * Seven entries, the same as MAX_PERIODS_COUNT. isChanged compares selectedPeriods to this
     * array with Arrays.equals, so the same periods in another order still count as a change.
     */
    public static final GraphPeriod[] DEFAULT_PERIODS = new GraphPeriod[] {
            GraphPeriod.LIVE,
            GraphPeriod.ONE_HOUR,
            GraphPeriod.SIX_HOURS,
            GraphPeriod.DAY,
            GraphPeriod.WEEK,
            GraphPeriod.MONTH,
            GraphPeriod.THREE_MONTHS
    };

    public static final GraphPeriod DEFAULT_PERIOD = GraphPeriod.LIVE;

    /**
     * Each entry pairs one data stream with its target, colour, axis settings and its history and
     * live values. init adds one entry and copy rebuilds the list from deep copies.
     */
    private ArrayList<GraphDataStream> dataStreams = new ArrayList<>();

    /**
     * Starts as the very same array object as DEFAULT_PERIODS, and setSelectedPeriods stores
     * whatever array it is given. copy is the only method here that clones the array.
     */
    private GraphPeriod[] selectedPeriods = DEFAULT_PERIODS;

    /**
     * The period currently on screen. updateValue reports a change only while this is LIVE.
     */
    private GraphPeriod period = DEFAULT_PERIOD;

    private TextAlignment textAlignment = TextAlignment.LEFT;

    private FontSize fontSize = FontSize.MEDIUM;

    private Stacking stacking = Stacking.NO_STACKING;

    private GoalLine goalLine = GoalLine.GOAL;

    private Color color = new Color();

    private ThemeColor themeColor = new ThemeColor();

    //---------------TRANSIENT FIELDS--------------------------------------
    //define if page was load already and we should stop further fetches
    private transient boolean isLastPageReached = false;

    //used for pagination
    private transient long liveStartTs = 0;
    /**
     * The paging timestamps are not reset by setPeriod. They are copied only by copyValue and are
     * not written to the Parcel.
     */
    private transient long historyStartTs = 0;

    private transient long historyEnd = 0;

    private transient long periodStart = 0;

    private transient long previousPageEnd = 0;

    /**
     * Reset to 0 by setPeriod together with periodPage and isLastPageReached.
     */
    private transient int missedPageCount = 0;

    /**
     * Set by setGoalText once goalLimit has been parsed. Copied by copyValue so that the cached
     * limit keeps travelling with this flag.
     */
    private transient boolean isGoalParsed = false;

    private transient float goalLimit;

    /**
     * Index of the history page to load next for the current period. setPeriod sets it back to 0.
     */
    private transient int periodPage;

    private transient boolean onLoading;

    private transient String errorMessage;
    //---------------END TRANSIENT FIELDS----------------------------------

    public SuperGraph() {
        // The widget type is fixed here; the field defaults below apply until init or
        // deserialization overrides them.
        super(WidgetType.ENHANCED_GRAPH);
    }

    /**
     * The field starts as false, but init sets it to true. isChanged treats false as a change from
     * the defaults.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showTitle;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showLegend;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean xAxisValues;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean allowFullScreen;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean overrideYAxis;

    private String goalText;

    /**
     * Although transient, and so skipped in JSON, this flag is still written to and read from the
     * Parcel.
     */
    private transient boolean isLiveLoaded;

    /**
     * Linear scan of the y values. On an empty list it returns Float.MAX_VALUE for the minimum and
     * -Float.MAX_VALUE for the maximum. updateValue calls it only after an add, so the list is
     * never empty there.
     */
    private static float getMinMaxY(ArrayList<Value> values, boolean isMin) {
        float minmax = isMin ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (Value value : values) {
            if (isMin) {
                minmax = Math.min(minmax, value.y);
            } else {
                minmax = Math.max(minmax, value.y);
            }
        }
        return minmax;
    }

    @Override
    public void init() {
        super.init();
        showTitle = true;
        showLegend = true;
        allowFullScreen = true;

        GraphDataStream stream = new GraphDataStream();
        stream.setTitle("Stream");
        dataStreams.add(stream);
    }

    /**
     * Returns the first stream whose data stream id matches, or null if none does. Several streams
     * can have id 0, which is why isOldDataStreamIds and copyValue fall back to matching by pin.
     */
    public GraphDataStream getDataStream(int dataStreamId) {
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.getDataStream().getId() == dataStreamId) {
                return dataStream;
            }
        }
        return null;
    }

    /**
     * Pin-based lookup: both the pin type and the pin index must match, and the first hit is
     * returned, or null if none.
     */
    public GraphDataStream getDataStream(PinType pinType, int pinNumber) {
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.getDataStream().getPinType() == pinType
                    && dataStream.getDataStream().getPinIndex() == pinNumber) {
                return dataStream;
            }
        }
        return null;
    }

    /**
     * Builds a stream with the widget's colour and the given target but does not add it to
     * dataStreams; the caller must do that.
     */
    public GraphDataStream createDataStream(int targetId) {
        GraphDataStream dataStream = new GraphDataStream();
        dataStream.setColor(getColor());
        dataStream.setTargetId(targetId);
        dataStream.verifyFlip();
        return dataStream;
    }

    @Override
    public boolean isSame(int targetId, int dataStreamId) {
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.getTargetId() == targetId && dataStream.isLiveSupported()
                    && dataStream.getDataStream().getId() == dataStreamId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSame(int targetId, PinType pinType, int pinIndex) {
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.getTargetId() == targetId && dataStream.isLiveSupported()
                    && dataStream.getDataStream().getPinIndex() == pinIndex
                    && dataStream.getDataStream().getPinType() == pinType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the widget's own Color object, not a copy, so changes made through it change this
     * widget.
     */
    public Color color() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    public Stacking getStacking() {
        return stacking;
    }

    public void setStacking(Stacking stacking) {
        this.stacking = stacking;
    }

    public String getGoalText() {
        return goalText;
    }

    /**
     * Parses the goal text right away, with 0 as the fallback given to NumberParser, and marks the
     * limit as cached.
     */
    public void setGoalText(String goalText) {
        this.goalText = goalText;
        this.goalLimit = NumberParser.parseFloat(goalText, 0f);
        isGoalParsed = true;
    }

    /**
     * Parses on demand when setGoalText was never called, for example after JSON loading, where
     * the transient flag starts as false.
     */
    public float getGoalLimit() {
        if (!isGoalParsed) {
            goalLimit = NumberParser.parseFloat(goalText, 0f);
        }
        return goalLimit;
    }

    public GoalLine getGoalLine() {
        return goalLine;
    }

    public void setGoalLine(GoalLine goalLine) {
        this.goalLine = goalLine;
    }

    public boolean isXAxisValues() {
        return xAxisValues;
    }

    /**
     * True as soon as any stream's isShowYAxisAndPinSetuped returns true; false when there are no
     * streams.
     */
    public boolean isYAxisValues() {
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.isShowYAxisAndPinSetuped()) {
                return true;
            }
        }
        return false;
    }

    public void setXAxisValues(boolean xAxisValues) {
        this.xAxisValues = xAxisValues;
    }

    public boolean isOverrideYAxis() {
        return overrideYAxis;
    }

    public void setOverrideYAxis(boolean overrideYAxis) {
        this.overrideYAxis = overrideYAxis;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    @Override
    public boolean isChanged() {
        if (!getDataStreams().isEmpty()) {
            return true;
        }
        if (getTextAlignment() != TextAlignment.LEFT) {
            return true;
        }
        if (getFontSize() != FontSize.MEDIUM) {
            return true;
        }
        if (getStacking() != Stacking.NO_STACKING) {
            return true;
        }
        if (!isShowTitle() || !isShowLegend()) {
            return true;
        }
        if (!isAllowFullScreen()) {
            return true;
        }
        if (!TextUtils.isEmpty(getGoalText())) {
            return true;
        }
        if (getGoalLine() != GoalLine.GOAL) {
            return true;
        }
        if (xAxisValues || overrideYAxis) {
            return true;
        }
        if (!Arrays.equals(DEFAULT_PERIODS, selectedPeriods)) {
            return true;
        }
        if (period != DEFAULT_PERIOD) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isPeriodSelected(GraphPeriod period) {
        for (GraphPeriod selectedPeriod : selectedPeriods) {
            if (selectedPeriod == period) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the requested period only if it is among the selected ones. Otherwise it falls back to
     * the first selected period, and leaves everything unchanged when none are selected.
     */
    public void checkAndSetPeriod(GraphPeriod period) {
        for (GraphPeriod selectedPeriod : selectedPeriods) {
            if (selectedPeriod == period) {
                setPeriod(period);
                return;
            }
        }
        setFirstPeriod();
    }

    @Override
    public void clear() {
        for (GraphDataStream dataStream : dataStreams) {
            dataStream.getValues().clear();
            dataStream.getLiveValues().clear();
        }
    }

    /**
     * checkLive is passed to each stream's getValues to choose which list to test. It returns true
     * when there are no streams.
     */
    public boolean isEmpty(boolean checkLive) {
        for (GraphDataStream dataStream : dataStreams) {
            if (!dataStream.getValues(checkLive).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<GraphDataStream> getDataStreams() {
        return dataStreams;
    }

    public GraphPeriod[] getSelectedPeriods() {
        return selectedPeriods;
    }

    public void setSelectedPeriods(GraphPeriod[] selectedPeriods) {
        this.selectedPeriods = selectedPeriods;
    }

    public int getPeriodPage() {
        return periodPage;
    }

    public void setPeriodPage(int periodPage) {
        this.periodPage = periodPage;
    }

    public GraphPeriod getPeriod() {
        return period;
    }

    /**
     * Changing the period restarts paging: the page index, the missed-page count and the last-page
     * flag are reset so that history is fetched again from the first page.
     */
    public void setPeriod(GraphPeriod period) {
        this.period = period;
        periodPage = 0;
        setMissedPageCount(0);
        setLastPageReached(false);
    }

    /**
     * Does nothing when selectedPeriods is empty, so period keeps its old value.
     */
    public void setFirstPeriod() {
        if (selectedPeriods.length > 0) {
            setPeriod(selectedPeriods[0]);
        }
    }

    public long getLiveStartTs() {
        return liveStartTs;
    }

    public void setLiveStartTs(long liveStartTs) {
        this.liveStartTs = liveStartTs;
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

    public int getMissedPageCount() {
        return missedPageCount;
    }

    public void setMissedPageCount(int missedPageCount) {
        this.missedPageCount = missedPageCount;
    }

    public boolean isLastPageReached() {
        return isLastPageReached;
    }

    public void setLastPageReached(boolean lastPageReached) {
        this.isLastPageReached = lastPageReached;
    }

    public boolean isOnLoading() {
        return onLoading;
    }

    public void setOnLoading(boolean onLoading) {
        this.onLoading = onLoading;
    }

    public boolean isLiveLoaded() {
        return isLiveLoaded;
    }

    /**
     * One-way flag: this class offers no way to clear it apart from copyValue or reading a Parcel.
     */
    public void setLiveLoaded() {
        isLiveLoaded = true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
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
        SuperGraph superGraph = (SuperGraph) o;
        return showTitle == superGraph.showTitle
                && showLegend == superGraph.showLegend
                && xAxisValues == superGraph.xAxisValues
                && allowFullScreen == superGraph.allowFullScreen
                && overrideYAxis == superGraph.overrideYAxis
                && dataStreams.equals(superGraph.dataStreams)
                && Arrays.equals(selectedPeriods, superGraph.selectedPeriods)
                && textAlignment == superGraph.textAlignment
                && fontSize == superGraph.fontSize
                && stacking == superGraph.stacking
                && Objects.equals(goalText, superGraph.goalText)
                && goalLine == superGraph.goalLine
                && Objects.equals(color, superGraph.color)
                && Objects.equals(themeColor, superGraph.themeColor);
    }

    //------------------------listed below methods are copy only supergraph specific fields------------------
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // When the source is not a SuperGraph, only what super.copy transfers changes.
        if (widget instanceof SuperGraph) {
            SuperGraph superGraph = (SuperGraph) widget;

            // Each stream is rebuilt through the GraphDataStream copy constructor, so later edits
            // to either widget's streams stay apart.
            dataStreams.clear();
            ArrayList<GraphDataStream> superGraphDataStreams = superGraph.getDataStreams();
            dataStreams.ensureCapacity(superGraphDataStreams.size());
            for (GraphDataStream graphDataStream : superGraphDataStreams) {
                dataStreams.add(new GraphDataStream(graphDataStream));
            }

            // Cloned so that the two widgets never share one period array.
            selectedPeriods = ArrayUtils.clone(superGraph.selectedPeriods);

            this.period = superGraph.period;
            this.textAlignment = superGraph.textAlignment;
            this.fontSize = superGraph.fontSize;
            this.stacking = superGraph.stacking;

            this.showTitle = superGraph.showTitle;
            this.showLegend = superGraph.showLegend;
            this.xAxisValues = superGraph.xAxisValues;
            this.allowFullScreen = superGraph.isAllowFullScreen();
            this.overrideYAxis = superGraph.overrideYAxis;
            this.goalText = superGraph.goalText;
            this.goalLine = superGraph.goalLine;

            // The colour is copied into this widget's existing Color object and the theme colour
            // is cloned, so neither object is shared.
            this.color.set(superGraph.color);
            this.themeColor = ThemeColor.clone(superGraph.themeColor);
        }
    }

    @Override
    public void copyValue(Widget widget) {
        super.copyValue(widget);
        if (widget instanceof SuperGraph) {
            SuperGraph superGraph = (SuperGraph) widget;

            // With more than one id of 0, ids cannot tell streams apart, so the match uses pin
            // type and index instead.
            if (isOldDataStreamIds()) {
                for (GraphDataStream graphDataStream : dataStreams) {
                    GraphDataStream outDataStream = superGraph
                            .getDataStream(graphDataStream.getDataStream().getPinType(),
                                    graphDataStream.getDataStream().getPinIndex());
                    if (outDataStream != null) {
                        graphDataStream.copyValue(outDataStream);
                    }
                }
            } else {
                for (GraphDataStream graphDataStream : dataStreams) {
                    GraphDataStream outDataStream = superGraph
                            .getDataStream(graphDataStream.getDataStream().getId());
                    if (outDataStream != null) {
                        graphDataStream.copyValue(outDataStream);
                    }
                }
            }

            // Paging state, the goal cache and the error are copied too, so this widget can
            // continue loading where the source stopped.
            this.period = superGraph.period;
            this.onLoading = superGraph.onLoading;
            this.periodPage = superGraph.periodPage;
            this.isLastPageReached = superGraph.isLastPageReached;
            this.liveStartTs = superGraph.liveStartTs;
            this.historyStartTs = superGraph.historyStartTs;
            this.historyEnd = superGraph.historyEnd;
            this.periodStart = superGraph.periodStart;
            this.previousPageEnd = superGraph.previousPageEnd;
            this.missedPageCount = superGraph.missedPageCount;
            this.isGoalParsed = superGraph.isGoalParsed;
            this.goalLimit = superGraph.goalLimit;
            this.errorMessage = superGraph.errorMessage;
            this.isLiveLoaded = superGraph.isLiveLoaded;
        }
    }

    /**
     * Runs after Gson fills the object: it makes sure themeColor is present and, when it is empty,
     * seeds it from the widget colour.
     */
    @SuppressWarnings("unused")
    @Keep
    @PostDeserialize
    public void postProcessGson() {
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }
        if (themeColor.isEmpty()) {
            this.themeColor.setColor(getColor());
        }
    }

    @Override
    public boolean isActive() {
        for (GraphDataStream gds : dataStreams) {
            if (BaseDataStream.isNotEmptyPin(gds.getDataStream())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        return false;
    }

    @Override
    public boolean isPinTransparent() {
        return true;
    }

    @Override
    public void setValue(int deviceId, int pinIndex, String value) {
        //values are not set directly
    }

    @Override
    public void setValue(int deviceId, PinType pinType, int pinIndex, String value) {
        //values are not set directly
    }

    /**
     * Parses a value and an optional timestamp and appends a point to every matching live stream.
     * It returns true whenever the period is LIVE, even when no point was added.
     */
    @Override
    public boolean updateValue(int deviceId, PinType pinType, int pinIndex, String value) {
        // A body such as "21.5" gives one part, so the timestamp is the current time. A second
        // part is read as the timestamp in milliseconds.
        String[] splitBody = HardwareMessage.split(value);

        if (splitBody.length == 0) {
            //nothing to parse, nothing changed
            return false;
        }

        // A first part that cannot be parsed becomes 0.
        float yParsed = NumberParser.parseFloat(splitBody[0], 0f);

        long timestamp;
        if (splitBody.length == 1) {
            timestamp = System.currentTimeMillis();
        } else {
            timestamp = NumberParser.parseLong(splitBody[1], System.currentTimeMillis());
        }

        for (GraphDataStream dataStream : dataStreams) {
            if (!dataStream.isLiveSupported() || dataStream.getTargetId() != deviceId) {
                continue;
            }
            BaseDataStream subDataStream = dataStream.getDataStream();
            if (subDataStream.getPinIndex() == pinIndex && subDataStream.getPinType() == pinType) {
                ArrayList<Value> liveValues = dataStream.getLiveValues();

                // x is the time elapsed since liveStartTs, divided by the LIVE granularity scale,
                // so live points are placed relative to the start of the live window.
                float liveX = (timestamp - liveStartTs) * 1.0f / GraphPeriod.LIVE.granularity.scale;
                // With MINMAX scaling the value is clamped to the stream's range. For example,
                // with min 0 and max 100, 150 becomes 100 and -5 becomes 0.
                if (dataStream.getYAxisScale() == YAxisScale.MINMAX) {
                    if (yParsed < dataStream.getYAxisMin()) {
                        yParsed = dataStream.getYAxisMin();
                    } else if (yParsed > dataStream.getYAxisMax()) {
                        yParsed = dataStream.getYAxisMax();
                    }
                }
                Value value1 = new Value(liveX, yParsed, timestamp);
                if (!liveValues.contains(value1)) {
                    // Points must arrive in order: a timestamp equal to or older than the last
                    // stored one is dropped, so the list stays sorted by ts.
                    if (liveValues.isEmpty() || liveValues
                            .get(liveValues.size() - 1).ts < timestamp) { //make sure new value is newer than last one
                        liveValues
                                .add(value1);

                        // At 1001 points, the oldest 200 are removed in one step, leaving 801.
                        // This trims in batches instead of on every insert.
                        if (liveValues.size() > LIVE_VALUES_CACHE_SIZE) {
                            liveValues.subList(0, LIVE_VALUES_CACHE_CLEAR_AMOUNT).clear();
                        }
                        // Both bounds are recomputed over the whole live list after each add, so
                        // points that were trimmed away no longer count.
                        dataStream.setMinYLive(getMinMaxY(liveValues, true));
                        dataStream.setMaxYLive(getMinMaxY(liveValues, false));
                    }
                }
            }
        }

        return period == GraphPeriod.LIVE;
    }

    @Override
    public void setTargetId(int targetId) {
        super.setTargetId(targetId);
        for (GraphDataStream dataStream : dataStreams) {
            dataStream.setTargetId(targetId);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.dataStreams);
        dest.writeSerializable(this.selectedPeriods);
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
        // Of the transient fields only isLiveLoaded is written; paging state and values outside
        // the streams are not restored from a Parcel.
        ParcelUtils.writeBoolean(dest, this.isLiveLoaded);
        dest.writeParcelable(this.themeColor, flags);
    }

    /**
     * Reads fields in the same order as writeToParcel. An ordinal of -1 becomes null, and any
     * other ordinal indexes values() of the current enum.
     */
    protected SuperGraph(Parcel in) {
        super(in);
        this.dataStreams = in.createTypedArrayList(GraphDataStream.CREATOR);
        this.selectedPeriods = (GraphPeriod[]) in.readSerializable();
        int tmpPeriod = in.readInt();
        this.period = tmpPeriod == -1 ? null : GraphPeriod.values()[tmpPeriod];
        int tmpTextAlignment = in.readInt();
        this.textAlignment =
                tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];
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
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.isLiveLoaded = ParcelUtils.readBoolean(in);
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    /**
     * True only when two or more streams have id 0. For example, ids 0, 0 and 5 give true, while 0
     * and 5 give false, because a single 0 is still unique.
     */
    public boolean isOldDataStreamIds() {
        int total = 0;
        for (GraphDataStream dataStream : dataStreams) {
            if (dataStream.getDataStream().getId() == 0) {
                total++;
            }
        }
        return total > 1;
    }

    /**
     * Used by Parcel readers to rebuild a SuperGraph through the protected Parcel constructor.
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
