/*
 * Holds the settings and the live state of a graph widget bound to one pin. Settings are saved
 * three ways: to JSON through Gson, to an Android Parcel, and from widget to widget through copy.
 * Live state is the transient loaded values, paging, loading flag, error text and period. It moves
 * only through copyValue and is cleared by clear. writeToParcel and the Parcel constructor must
 * keep the same field order. isChanged checks the settings against their starting values, and
 * equals compares settings only. getPeriod and postProcessGson repair fields whose values would
 * otherwise be inconsistent.
 */
package cc.zenbefen.model.core.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorWidget;
import cc.zenbefen.model.core.widget.CytaLinHelper;
import cc.zenbefen.model.core.widget.HasGradient;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.InteractionAnalyticsWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphType;
import cc.zenbefen.model.core.widget.displays.supergraph.MinMaxType;
import cc.zenbefen.model.core.widget.displays.supergraph.Value;
import cc.zenbefen.model.core.widget.displays.supergraph.YAxisScale;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

/**
 * Its widget type is fixed by the constructor. The gradient, title color and analytics hooks come
 * from the implemented interfaces.
 */
public class SimpleGraph extends OnePinWidget
        implements ColorWidget, HasGradient, InteractionAnalyticsWidget, HasThemeSettings {

    public static final int MAX_PERIODS_COUNT = 7;
    public static final int MIN_PERIODS_COUNT = 1;

    /**
     * Fourteen periods, in display order.
     */
    public static final GraphPeriod[] SUPPORTED_PERIODS = new GraphPeriod[] {
            GraphPeriod.SIX_HOURS,
            GraphPeriod.SIX_HOURS_HOURLY,
            GraphPeriod.TWELVE_HOURS,
            GraphPeriod.TWELVE_HOURS_HOURLY,
            GraphPeriod.DAY,
            GraphPeriod.DAY_MINUTE,
            GraphPeriod.DAY_15_MIN,
            GraphPeriod.WEEK,
            GraphPeriod.WEEK_HOURLY,
            GraphPeriod.MONTH,
            GraphPeriod.MONTH_HOURLY,
            GraphPeriod.THREE_MONTHS,
            GraphPeriod.THREE_MONTHS_HOURLY,
            GraphPeriod.ONE_YEAR
    };
    /**
     * These three periods are the initial selection, the fallback when the selection is empty, and
     * the baseline that isChanged compares against.
     */
    public static final GraphPeriod[] DEFAULT_PERIODS = new GraphPeriod[] {
            GraphPeriod.TWELVE_HOURS,
            GraphPeriod.DAY,
            GraphPeriod.WEEK
    };

    /**
     * This starts as the same array object as DEFAULT_PERIODS, so Arrays.equals in isChanged sees
     * it as unchanged.
     */
    private GraphPeriod[] selectedPeriods = DEFAULT_PERIODS;

    /**
     * Stored under the JSON key "color". getColor and setColor read and write this title color,
     * not the graph color.
     */
    @SerializedName("color")
    private Color titleColor = new Color();
    @SerializedName("themeColor")
    private ThemeColor themeTitleColor = new ThemeColor();
    private FontSize titleFontSize = FontSize.MEDIUM;
    private GraphType graphType = GraphType.LINE;
    private ColorRamp graphColor = new ColorRamp();
    /**
     * Stored under the JSON key "aggregationFunctionType". The value SUM makes getSummaryValue
     * return a total; any other value gives a mean.
     */
    @SerializedName("aggregationFunctionType")
    private AggregationFunction aggregation = AggregationFunction.AVG;
    /**
     * The starting value 20 is the baseline that isChanged compares against.
     */
    private int lineWidth = 20;
    private Color summaryColor = new Color();
    private ThemeColor themeSummaryColor = new ThemeColor();
    private FontSize summaryFontSize = FontSize.LARGE;

    /**
     * These four starting values (UNSET, 0, 255 and 100) are the exact baselines isChanged tests.
     * Changing one here without changing it there makes new widgets report as changed.
     */
    private YAxisScale yAxisScale = YAxisScale.UNSET;
    private float yAxisMin = 0;
    private float yAxisMax = 255.0f;
    private float yAxisDelta = 100f;

    private MinMaxType minMaxType = MinMaxType.OFF;

    /**
     * The transient fields below hold live state. Gson skips them because they are transient, and
     * neither the Parcel, equals nor isChanged uses them. Only copyValue carries them to another
     * widget.
     */
    private transient boolean onLoading;
    private transient int periodPage;
    private transient boolean isLastPageReached;
    private transient String errorMessage;
    private transient float minY;
    private transient float maxY;
    /**
     * The currently shown period. getPeriod snaps it back into selectedPeriods if it falls
     * outside.
     */
    private transient GraphPeriod period = GraphPeriod.TWELVE_HOURS;
    /**
     * This list is final, so clear and copyValue change its contents rather than swap it out.
     * Callers of getValues hold this same live list.
     */
    private final transient ArrayList<Value> values = new ArrayList<>();
    private transient long historyStartTs = 0;
    private transient long periodStart = 0;

    /**
     * Each boolean carrying this annotation is excluded from JSON through the value strategy named
     * in it.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean connectMissingPointsEnabled;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean fullScreenEnabled;

    private float lineSmoothing;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showTimeAxis;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean summaryEnabled;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean summaryUnitsEnabled;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean zeroLineEnabled;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean dataScrollingEnabled;

    private WidgetAnalytics.InteractionAnalytics analytics;

    public SimpleGraph() {
        super(WidgetType.SIMPLE_AGGREGATION_GRAPH);
    }

    @Override
    public boolean isSolidGradientOnly() {
        return false;
    }

    @Override
    public int getMaxGradientColorCount() {
        return 6;
    }

    @Override
    public boolean isPinTransparent() {
        return true;
    }

    @Override
    public void setGradientColorRamp(ColorRamp colorRamp, DataStream dataStream) {
        CytaLinHelper.applyGradientColorRamp(this, colorRamp, dataStream);
    }

    @Override
    public void setGradientColorRamp(ColorRamp graphColor) {
        this.graphColor = graphColor;
    }

    @Override
    public void clear() {
        // After the base reset, loaded points are dropped. Settings such as selectedPeriods and
        // period stay as they are.
        super.clear();
        this.values.clear();
    }

    @Override
    public void init() {
        // After the base setup, both flags start on. This matters for isChanged:
        // connectMissingPointsEnabled set to true counts as the default there.
        super.init();
        this.dataScrollingEnabled = true;
        this.connectMissingPointsEnabled = true;
    }

    @Override
    public boolean isChanged() {
        if (!Arrays.equals(selectedPeriods, DEFAULT_PERIODS)) {
            return true;
        }
        if (aggregation != AggregationFunction.AVG) {
            return true;
        }
        if (!connectMissingPointsEnabled) {
            return true;
        }
        if (fullScreenEnabled) {
            return true;
        }
        if (showTimeAxis) {
            return true;
        }
        if (summaryEnabled) {
            return true;
        }
        if (summaryUnitsEnabled) {
            return true;
        }
        if (titleFontSize != FontSize.MEDIUM) {
            return true;
        }
        if (summaryFontSize != FontSize.LARGE) {
            return true;
        }
        if (lineWidth != 20) {
            return true;
        }
        if (lineSmoothing != 0) {
            return true;
        }
        if (zeroLineEnabled) {
            return true;
        }
        if (dataScrollingEnabled) {
            return true;
        }
        if (yAxisScale != YAxisScale.UNSET) {
            return true;
        }
        if (minMaxType != MinMaxType.OFF) {
            return true;
        }
        if (yAxisMin != 0) {
            return true;
        }
        if (yAxisMax != 255.0f) {
            return true;
        }
        if (yAxisDelta != 100f) {
            return true;
        }
        return analytics != null || super.isChanged();
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof SimpleGraph) {
            SimpleGraph simpleGraph = (SimpleGraph) newWidget;
            // The array is assigned by reference, so both widgets then share one selectedPeriods
            // array.
            this.selectedPeriods = simpleGraph.selectedPeriods;
            this.connectMissingPointsEnabled = simpleGraph.connectMissingPointsEnabled;
            this.fullScreenEnabled = simpleGraph.fullScreenEnabled;
            this.titleFontSize = simpleGraph.titleFontSize;
            // The title and summary colors are written into the existing Color objects with set.
            // The graph ramp, analytics and theme colors are replaced with newly built objects.
            this.titleColor.set(simpleGraph.titleColor);
            this.graphType = simpleGraph.graphType;
            this.graphColor = new ColorRamp(simpleGraph.graphColor);
            this.lineWidth = simpleGraph.lineWidth;
            this.lineSmoothing = simpleGraph.lineSmoothing;
            this.minMaxType = simpleGraph.minMaxType;
            this.showTimeAxis = simpleGraph.showTimeAxis;
            this.summaryEnabled = simpleGraph.summaryEnabled;
            this.summaryColor.set(simpleGraph.summaryColor);
            this.summaryFontSize = simpleGraph.summaryFontSize;
            this.summaryUnitsEnabled = simpleGraph.summaryUnitsEnabled;
            this.yAxisScale = simpleGraph.yAxisScale;
            this.yAxisMin = simpleGraph.yAxisMin;
            this.yAxisMax = simpleGraph.yAxisMax;
            this.yAxisDelta = simpleGraph.yAxisDelta;
            this.aggregation = simpleGraph.aggregation;
            // period is transient live state, yet it is carried over here along with the settings.
            this.period = simpleGraph.period;
            this.zeroLineEnabled = simpleGraph.zeroLineEnabled;
            this.dataScrollingEnabled = simpleGraph.dataScrollingEnabled;
            // analytics is rebuilt from its enabled flag and title rather than shared, and a null
            // source stays null.
            if (simpleGraph.analytics == null) {
                this.analytics = null;
            } else {
                this.analytics = new WidgetAnalytics.InteractionAnalytics(
                        simpleGraph.analytics.getEnabled(), simpleGraph.analytics.getTitle());
            }
            this.themeTitleColor = ThemeColor.clone(simpleGraph.themeTitleColor);
            this.themeSummaryColor = ThemeColor.clone(simpleGraph.themeSummaryColor);
        }
    }

    @Override
    public void copyValue(Widget newWidget) {
        super.copyValue(newWidget);
        if (newWidget instanceof SimpleGraph) {

            SimpleGraph simpleGraph = (SimpleGraph) newWidget;

            this.period = simpleGraph.period;
            Value.copy(simpleGraph.values, this.values);
            this.minY = simpleGraph.minY;
            this.maxY = simpleGraph.maxY;

            this.onLoading = simpleGraph.onLoading;
            this.periodPage = simpleGraph.periodPage;
            this.periodStart = simpleGraph.periodStart;
            this.isLastPageReached = simpleGraph.isLastPageReached;
            this.errorMessage = simpleGraph.errorMessage;
            this.historyStartTs = simpleGraph.historyStartTs;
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
        SimpleGraph that = (SimpleGraph) o;
        // Arrays are compared element by element, so two separate arrays with the same periods in
        // the same order match.
        if (!Arrays.equals(selectedPeriods, that.selectedPeriods)) {
            return false;
        }
        return connectMissingPointsEnabled == that.connectMissingPointsEnabled
                && fullScreenEnabled == that.fullScreenEnabled
                && Objects.equals(titleColor, that.titleColor)
                && titleFontSize == that.titleFontSize
                && graphType == that.graphType
                && Objects.equals(graphColor, that.graphColor)
                && aggregation == that.aggregation
                && lineWidth == that.lineWidth
                && Float.compare(that.lineSmoothing, lineSmoothing) == 0
                && showTimeAxis == that.showTimeAxis
                && summaryEnabled == that.summaryEnabled
                && Objects.equals(summaryColor, that.summaryColor)
                && summaryUnitsEnabled == that.summaryUnitsEnabled
                && summaryFontSize == that.summaryFontSize
                && yAxisScale == that.yAxisScale
                && yAxisMin == that.yAxisMin
                && yAxisMax == that.yAxisMax
                && yAxisDelta == that.yAxisDelta
                && zeroLineEnabled == that.zeroLineEnabled
                && dataScrollingEnabled == that.dataScrollingEnabled
                && minMaxType == that.minMaxType
                && Objects.equals(analytics, that.analytics)
                && Objects.equals(themeTitleColor, that.themeTitleColor)
                && Objects.equals(themeSummaryColor, that.themeSummaryColor);
    }

    public AggregationFunction getAggregation() {
        return aggregation;
    }

    @Override
    public WidgetAnalytics.InteractionAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public int getColor() {
        return titleColor.getInt();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public ColorRamp getGradientColorRamp() {
        return graphColor;
    }

    @Override
    public int getGradientDataStreamId() {
        return getDataStreamId();
    }

    public ColorRamp getGraphColor() {
        return graphColor;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    public long getHistoryStartTs() {
        return historyStartTs;
    }

    public float getLineSmoothing() {
        return lineSmoothing;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public float getMaxY() {
        return maxY;
    }

    public MinMaxType getMinMaxType() {
        // Replaces a missing value with OFF and stores it. A null can arrive from the Parcel
        // constructor when -1 was written.
        if (minMaxType == null) {
            minMaxType = MinMaxType.OFF;
        }
        return minMaxType;
    }

    public float getMinY() {
        return minY;
    }

    public GraphPeriod getPeriod() {
        // If the current period is not among the selected ones, an empty selection is first reset
        // to the defaults, and the first selected period is then stored and returned. For example,
        // with selectedPeriods {DAY, WEEK} and period TWELVE_HOURS, the result is DAY, and period
        // stays DAY afterward.
        if (ArrayUtils.contains(selectedPeriods, period)) {
            return period;
        } else {
            if (selectedPeriods.length == 0) {
                selectedPeriods = DEFAULT_PERIODS;
            }
            period = selectedPeriods[0];
            return period;
        }
    }

    public int getPeriodPage() {
        return periodPage;
    }

    public GraphPeriod[] getSelectedPeriods() {
        return selectedPeriods;
    }

    public Color getSummaryColor() {
        return summaryColor;
    }

    public FontSize getSummaryFontSize() {
        return summaryFontSize;
    }

    public float getSummaryValue() {
        // With no points loaded the summary is 0, which also avoids dividing by zero below.
        if (values.isEmpty()) {
            return 0;
        }
        // Each point is mapped to a double by ValueXExtractor and summed in double, then narrowed
        // to float. For points 2, 4 and 6, SUM gives 12 and any other aggregation gives 12 / 3 =
        // 4.
        float rawSummary = (float) values.stream().mapToDouble(new ValueXExtractor()).sum();
        if (aggregation == AggregationFunction.SUM) {
            return rawSummary;
        }
        return rawSummary / values.size();
    }

    public ThemeColor getThemeSummaryColor() {
        return themeSummaryColor;
    }

    public ThemeColor getThemeTitleColor() {
        return themeTitleColor;
    }

    public Color getTitleColor() {
        return titleColor;
    }

    public FontSize getTitleFontSize() {
        return titleFontSize;
    }

    public ArrayList<Value> getValues() {
        return values;
    }

    public float getYAxisDelta() {
        return yAxisDelta;
    }

    public float getYAxisMax() {
        return yAxisMax;
    }

    public float getYAxisMin() {
        return yAxisMin;
    }

    public YAxisScale getYAxisScale() {
        return yAxisScale;
    }

    public boolean isConnectMissingPointsEnabled() {
        return connectMissingPointsEnabled;
    }

    public boolean isDataScrollingEnabled() {
        return dataScrollingEnabled;
    }

    public boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public boolean isLastPageReached() {
        return isLastPageReached;
    }

    public boolean isOnLoading() {
        return onLoading;
    }

    public boolean isShowTimeAxis() {
        return showTimeAxis;
    }

    public boolean isSummaryEnabled() {
        return summaryEnabled;
    }

    public boolean isSummaryUnitsEnabled() {
        return summaryUnitsEnabled;
    }

    public boolean isZeroLineEnabled() {
        return zeroLineEnabled;
    }

    @Keep
    @PostDeserialize
    public void postProcessGson() {
        if (themeTitleColor == null) {
            themeTitleColor = new ThemeColor();
        }
        if (themeSummaryColor.isEmpty()) {
            themeSummaryColor.setColor(getColor());
        }
    }

    public void setAggregation(AggregationFunction aggregation) {
        this.aggregation = aggregation;
    }

    @Override
    public void setAnalytics(WidgetAnalytics.InteractionAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void setColor(int color) {
        this.titleColor.set(color);
    }

    public void setConnectMissingPointsEnabled(boolean connectMissingPointsEnabled) {
        this.connectMissingPointsEnabled = connectMissingPointsEnabled;
    }

    public void setDataScrollingEnabled(boolean dataScrollingEnabled) {
        this.dataScrollingEnabled = dataScrollingEnabled;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFullScreenEnabled(boolean fullScreenEnabled) {
        this.fullScreenEnabled = fullScreenEnabled;
    }

    public void setGraphColor(ColorRamp graphColor) {
        this.graphColor = graphColor;
    }

    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
    }

    public void setHistoryStartTs(long historyStartTs) {
        this.historyStartTs = historyStartTs;
    }

    public void setLastPageReached(boolean lastPageReached) {
        isLastPageReached = lastPageReached;
    }

    public void setLineSmoothing(float lineSmoothing) {
        this.lineSmoothing = lineSmoothing;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public void setMinMaxType(MinMaxType minMaxType) {
        this.minMaxType = minMaxType;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public void setOnLoading(boolean onLoading) {
        this.onLoading = onLoading;
    }

    public void setPeriod(GraphPeriod period) {
        this.period = period;
    }

    public void setPeriodPage(int periodPage) {
        this.periodPage = periodPage;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.COLOR) {
            int initialColor = getColor();
            int color = initialColor;
            boolean success = true;
            try {
                color = android.graphics.Color.parseColor(propertyValue);
            } catch (IllegalArgumentException e) {
                return false;
            }
            // A parsed color is always made fully opaque
            if (success && android.graphics.Color.alpha(color) < 255) {
                color = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255);
            }
            setColor(color);
            // The light and dark theme titles get the original string, not the opaque color
            // applied above.
            themeTitleColor.setLight(propertyValue);
            themeTitleColor.setDark(propertyValue);
            return true;
        }
        return super.setProperty(property, propertyValue);
    }

    public void setSelectedPeriods(GraphPeriod[] selectedPeriods) {
        this.selectedPeriods = selectedPeriods;
    }

    public void setShowTimeAxis(boolean showTimeAxis) {
        this.showTimeAxis = showTimeAxis;
    }

    public void setSummaryEnabled(boolean summaryEnabled) {
        this.summaryEnabled = summaryEnabled;
    }

    public void setSummaryFontSize(FontSize summaryFontSize) {
        this.summaryFontSize = summaryFontSize;
    }

    public void setSummaryUnitsEnabled(boolean summaryUnitsEnabled) {
        this.summaryUnitsEnabled = summaryUnitsEnabled;
    }

    public void setThemeSummaryColor(ThemeColor themeSummaryColor) {
        this.themeSummaryColor = themeSummaryColor;
    }

    public void setThemeTitleColor(ThemeColor themeTitleColor) {
        this.themeTitleColor = themeTitleColor;
    }

    public void setTitleFontSize(FontSize titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public void setYAxisDelta(float yAxisDelta) {
        this.yAxisDelta = yAxisDelta;
    }

    public void setYAxisMax(float yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public void setYAxisMin(float mYAxisMin) {
        this.yAxisMin = mYAxisMin;
    }

    public void setYAxisScale(YAxisScale yAxisScale) {
        this.yAxisScale = yAxisScale;
    }

    public void setZeroLineEnabled(boolean zeroLineEnabled) {
        this.zeroLineEnabled = zeroLineEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.selectedPeriods);
        dest.writeSerializable(this.period);
        dest.writeSerializable(this.aggregation);
        dest.writeByte(this.connectMissingPointsEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fullScreenEnabled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.titleColor, flags);
        // Enums are written as their ordinal, or -1 for null. Reordering the constants of
        // FontSize, GraphType, MinMaxType or YAxisScale changes what an existing Parcel decodes
        // to.
        dest.writeInt(this.titleFontSize == null ? -1 : this.titleFontSize.ordinal());
        dest.writeInt(this.graphType == null ? -1 : this.graphType.ordinal());
        dest.writeParcelable(this.graphColor, flags);
        dest.writeInt(this.lineWidth);
        dest.writeFloat(this.lineSmoothing);
        dest.writeInt(this.minMaxType == null ? -1 : this.minMaxType.ordinal());
        dest.writeByte(this.showTimeAxis ? (byte) 1 : (byte) 0);
        dest.writeByte(this.summaryEnabled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.summaryColor, flags);
        dest.writeInt(this.summaryFontSize == null ? -1 : this.summaryFontSize.ordinal());
        dest.writeByte(this.summaryUnitsEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.yAxisScale == null ? -1 : this.yAxisScale.ordinal());
        dest.writeFloat(this.yAxisMin);
        dest.writeFloat(this.yAxisMax);
        dest.writeFloat(this.yAxisDelta);
        dest.writeByte(this.zeroLineEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dataScrollingEnabled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.analytics, flags);
        dest.writeParcelable(this.themeTitleColor, flags);
        dest.writeParcelable(this.themeSummaryColor, flags);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; any mismatch shifts every later
     * read.
     */
    protected SimpleGraph(Parcel in) {
        super(in);
        // Paging restarts after restore because no live state comes through the Parcel.
        this.isLastPageReached = false;
        this.selectedPeriods = (GraphPeriod[]) in.readSerializable();
        this.period = (GraphPeriod) in.readSerializable();
        this.aggregation = (AggregationFunction) in.readSerializable();
        this.connectMissingPointsEnabled = in.readByte() != 0;
        this.fullScreenEnabled = in.readByte() != 0;
        this.titleColor = in.readParcelable(Color.class.getClassLoader());
        int tmpTitleFontSize = in.readInt();
        // The ordinal is looked up in values(), and -1 becomes null.
        this.titleFontSize = tmpTitleFontSize == -1 ? null : FontSize.values()[tmpTitleFontSize];
        int tmpGraphType = in.readInt();
        this.graphType = tmpGraphType == -1 ? null : GraphType.values()[tmpGraphType];
        this.graphColor = in.readParcelable(ColorRamp.class.getClassLoader());
        this.lineWidth = in.readInt();
        this.lineSmoothing = in.readFloat();
        int tmpMinMaxType = in.readInt();
        this.minMaxType = tmpMinMaxType == -1 ? null : MinMaxType.values()[tmpMinMaxType];
        this.showTimeAxis = in.readByte() != 0;
        this.summaryEnabled = in.readByte() != 0;
        this.summaryColor = in.readParcelable(Color.class.getClassLoader());
        int tmpSummaryFontSize = in.readInt();
        this.summaryFontSize = tmpSummaryFontSize == -1 ? null : FontSize.values()[tmpSummaryFontSize];
        this.summaryUnitsEnabled = in.readByte() != 0;
        int tmpYAxisScale = in.readInt();
        this.yAxisScale = tmpYAxisScale == -1 ? null : YAxisScale.values()[tmpYAxisScale];
        this.yAxisMin = in.readFloat();
        this.yAxisMax = in.readFloat();
        this.yAxisDelta = in.readFloat();
        this.zeroLineEnabled = in.readByte() != 0;
        this.dataScrollingEnabled = in.readByte() != 0;
        this.analytics = in.readParcelable(WidgetAnalytics.InteractionAnalytics.class.getClassLoader());
        this.themeTitleColor = in.readParcelable(Color.class.getClassLoader());
        this.themeSummaryColor = in.readParcelable(Color.class.getClassLoader());
    }

    public static final Parcelable.Creator<SimpleGraph> CREATOR = new Parcelable.Creator<SimpleGraph>() {
        // Rebuilds a widget through the protected Parcel constructor.
        @Override
        public SimpleGraph createFromParcel(Parcel source) {
            return new SimpleGraph(source);
        }

        @Override
        public SimpleGraph[] newArray(int size) {
            return new SimpleGraph[size];
        }
    };
}
