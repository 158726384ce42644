/*
 * Holds the settings of one graph series (type, color, bound data stream, axis limits, flip
 * threshold, aggregation function and display options) plus transient sampled values and computed
 * Y bounds, each kept in a historical and a live variant. Settings persist through Gson, where
 * transient fields are skipped and postProcessGson repairs the theme color after reading. They
 * also persist through an Android Parcel, where the Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. copy duplicates settings only, while copyValue duplicates
 * the value lists and bounds. isChanged compares settings against their defaults.
 */
package cc.zenbefen.model.core.widget.displays.supergraph;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import java.util.ArrayList;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

public class GraphDataStream implements Parcelable {

    /**
     * Historical points; transient, so neither written to JSON nor to the Parcel, and filled by
     * callers through the list returned from getValues.
     */
    private final transient ArrayList<Value> values = new ArrayList<>();
    /**
     * Live-mode counterpart of values, with the same transient handling and read through
     * getLiveValues or getValues(true).
     */
    private final transient ArrayList<Value> liveValues = new ArrayList<>();
    private String title;
    /**
     * isChanged counts any type other than LINE as a change, and hasValues lets BAR draw from a
     * single point.
     */
    private GraphType graphType = GraphType.LINE;
    private Color color = new Color();
    private int targetId = 0;
    /**
     * Serialized under the JSON key "pin"; BaseDataStream.isNotEmptyPin on it feeds both isChanged
     * and isShowYAxisAndPinSetuped.
     */
    @SerializedName(value = "pin")
    private DataStream dataStream = new DataStream();
    @Deprecated
    private String mathFormula;
    private float yAxisMin = 0;
    private float yAxisMax = 100;
    /**
     * Threshold that setFlip keeps inside the value-type range of dataStream through verifyFlip.
     */
    private int flip = 50;
    private String low;
    private String high;
    @Deprecated
    private String suffix;
    @Deprecated
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean cubicSmoothingEnabled;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean connectMissingPointsEnabled = true;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isPercentMaxMin = true;
    @SerializedName(value = "functionType")
    private AggregationFunction function;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showYAxis = true;
    private YAxisScale yAxisScale = YAxisScale.AUTO;
    private float delta = 0;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    @Deprecated
    private boolean userDeltaModifyAllowed;

    /**
     * Transient and absent from the Parcel, copy and equals, so every new or restored instance
     * starts visible.
     */
    private transient boolean visible = true;

    private ThemeColor themeColor = new ThemeColor();

    private int maximumFractionDigits = 1;

    /**
     * Computed bounds stored by callers through the setters; only copyValue transfers them, and
     * none are parceled.
     */
    private transient float minY;
    private transient float maxY;
    private transient float minYLive;
    private transient float maxYLive;

    public GraphDataStream() {
    }

    /**
     * Field order here must match writeToParcel exactly, because Parcel data carries no names;
     * transient fields keep their initializers, so both value lists start empty.
     */
    protected GraphDataStream(Parcel in) {
        title = in.readString();
        int tmpGraphType = in.readInt();
        // An ordinal of -1 restores null; an ordinal past the end of values() throws
        // ArrayIndexOutOfBoundsException, so enum constants must not be reordered or removed.
        graphType = tmpGraphType == -1 ? null : GraphType.values()[tmpGraphType];
        color = in.readParcelable(Color.class.getClassLoader());
        targetId = in.readInt();
        dataStream = in.readParcelable(DataStream.class.getClassLoader());
        mathFormula = in.readString();
        yAxisMin = in.readFloat();
        yAxisMax = in.readFloat();
        flip = in.readInt();
        low = in.readString();
        high = in.readString();
        suffix = in.readString();
        cubicSmoothingEnabled = in.readByte() != 0;
        connectMissingPointsEnabled = in.readByte() != 0;
        isPercentMaxMin = in.readByte() != 0;
        int tmpFunction = in.readInt();
        function = tmpFunction == -1 ? null : AggregationFunction.values()[tmpFunction];
        showYAxis = in.readByte() != 0;
        int tmpYAxisScale = in.readInt();
        yAxisScale = tmpYAxisScale == -1 ? null : YAxisScale.values()[tmpYAxisScale];
        delta = in.readFloat();
        userDeltaModifyAllowed = in.readByte() != 0;
        maximumFractionDigits = in.readInt();
        themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    public boolean isLiveSupported() {
        return true;
    }

    public Color color() {
        return color;
    }

    /**
     * A line needs at least two points, but a bar can be drawn from one: one live value gives
     * false for LINE and true for BAR.
     */
    private boolean hasLiveValues() {
        if (liveValues.size() > 1) {
            return true;
        }
        return liveValues.size() == 1 && graphType == GraphType.BAR;
    }

    private boolean hasValues() {
        if (values.size() > 1) {
            return true;
        }
        return values.size() == 1 && graphType == GraphType.BAR;
    }

    /**
     * Uses the same two-point rule as hasLiveValues, applied to either the live or the historical
     * list.
     */
    public boolean hasValues(boolean isLive) {
        return isLive ? hasLiveValues() : hasValues();
    }

    /**
     * Field initializers run before copy, so color already exists when copy calls color.set on it.
     */
    public GraphDataStream(GraphDataStream graphDataStream) {
        copy(graphDataStream);
    }

    /**
     * Copies settings only; values, live values, the four computed bounds and visible stay as they
     * were, and copyValue handles the data. color is written into this instance's own Color, while
     * dataStream and themeColor are replaced by fresh copies, so the two objects do not share
     * those mutable parts.
     */
    public void copy(GraphDataStream dataStream) {
        this.title = dataStream.title;
        this.graphType = dataStream.graphType;
        this.color.set(dataStream.color);
        this.targetId = dataStream.targetId;
        this.function = dataStream.function;
        this.dataStream = new DataStream(dataStream.dataStream);
        this.mathFormula = dataStream.mathFormula;
        this.yAxisMin = dataStream.yAxisMin;
        this.yAxisMax = dataStream.yAxisMax;
        this.flip = dataStream.flip;
        this.low = dataStream.low;
        this.high = dataStream.high;
        this.suffix = dataStream.suffix;
        this.cubicSmoothingEnabled = dataStream.cubicSmoothingEnabled;
        this.connectMissingPointsEnabled = dataStream.connectMissingPointsEnabled;
        this.isPercentMaxMin = dataStream.isPercentMaxMin;
        this.function = dataStream.function;
        this.showYAxis = dataStream.showYAxis;
        this.yAxisScale = dataStream.yAxisScale;
        this.delta = dataStream.delta;
        this.userDeltaModifyAllowed = dataStream.userDeltaModifyAllowed;
        this.maximumFractionDigits = dataStream.maximumFractionDigits;
        this.themeColor = ThemeColor.clone(dataStream.themeColor);
    }

    /**
     * Package-private companion to copy that transfers both point lists through Value.copy and the
     * four computed bounds.
     */
    void copyValue(GraphDataStream dataStream) {
        Value.copy(dataStream.values, values);
        Value.copy(dataStream.liveValues, liveValues);
        this.minY = dataStream.minY;
        this.maxY = dataStream.maxY;
        this.minYLive = dataStream.minYLive;
        this.maxYLive = dataStream.maxYLive;
    }

    /**
     * Compares persisted settings only; the value lists, computed bounds and visible are ignored,
     * so two series showing different data can still be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GraphDataStream that = (GraphDataStream) o;
        // Float.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0.
        return Float.compare(that.yAxisMin, yAxisMin) == 0
                && Float.compare(that.yAxisMax, yAxisMax) == 0
                && flip == that.flip
                && cubicSmoothingEnabled == that.cubicSmoothingEnabled
                && connectMissingPointsEnabled == that.connectMissingPointsEnabled
                && isPercentMaxMin == that.isPercentMaxMin
                && showYAxis == that.showYAxis
                && Float.compare(that.delta, delta) == 0
                && userDeltaModifyAllowed == that.userDeltaModifyAllowed
                && maximumFractionDigits == that.maximumFractionDigits
                && Objects.equals(title, that.title)
                && graphType == that.graphType
                && Objects.equals(color, that.color)
                && Objects.equals(dataStream, that.dataStream)
                && Objects.equals(mathFormula, that.mathFormula)
                && Objects.equals(low, that.low)
                && Objects.equals(high, that.high)
                && Objects.equals(suffix, that.suffix)
                && function == that.function
                && yAxisScale == that.yAxisScale
                && Objects.equals(themeColor, that.themeColor);
    }

    /**
     * Unlike hasValues, a single point is enough here regardless of graph type.
     */
    public boolean isNotEmpty(boolean isLive) {
        return isLive ? !liveValues.isEmpty() : !values.isEmpty();
    }

    public boolean isShowYAxisAndPinSetuped() {
        return showYAxis && BaseDataStream.isNotEmptyPin(dataStream);
    }

    /**
     * Returns true at the first setting that differs from its default, where TextUtils.isEmpty
     * counts both null and "" as empty. Color, flip, function, showYAxis and isPercentMaxMin are
     * not checked.
     */
    public boolean isChanged() {
        if (!TextUtils.isEmpty(getTitle())) {
            return true;
        } else if (getGraphType() != GraphType.LINE) {
            return true;
        } else if (getYAxisMin() != 0 || getYAxisMax() != 100 || maximumFractionDigits != 1) {
            return true;
        } else if (!isConnectMissingPointsEnabled()) {
            return true;
        } else if (getTargetId() != 0) {
            return true;
        } else if (getYAxisScale() != YAxisScale.AUTO) {
            return true;
        } else if (Float.compare(delta, 0) != 0) {
            return true;
        } else if (BaseDataStream.isNotEmptyPin(getDataStream())) {
            return true;
        } else return !TextUtils.isEmpty(getHigh()) || !TextUtils.isEmpty(getLow());
    }

    @Keep
    @PostDeserialize
    public void postProcessGson() {
        // A JSON null for themeColor would otherwise leave the field null for every later caller.
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }
        // An empty theme color takes over the plain series color, so getThemeColor still yields
        // the color the series was drawn in.
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    /**
     * Must mirror the Parcel constructor field for field; booleans go out as single bytes and null
     * enums as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(graphType == null ? -1 : graphType.ordinal());
        dest.writeParcelable(color, flags);
        dest.writeInt(targetId);
        dest.writeParcelable(dataStream, flags);
        dest.writeString(mathFormula);
        dest.writeFloat(yAxisMin);
        dest.writeFloat(yAxisMax);
        dest.writeInt(flip);
        dest.writeString(low);
        dest.writeString(high);
        dest.writeString(suffix);
        dest.writeByte((byte) (cubicSmoothingEnabled ? 1 : 0));
        dest.writeByte((byte) (connectMissingPointsEnabled ? 1 : 0));
        dest.writeByte((byte) (isPercentMaxMin ? 1 : 0));
        dest.writeInt(function == null ? -1 : function.ordinal());
        dest.writeByte((byte) (showYAxis ? 1 : 0));
        dest.writeInt(yAxisScale == null ? -1 : yAxisScale.ordinal());
        dest.writeFloat(delta);
        dest.writeByte((byte) (userDeltaModifyAllowed ? 1 : 0));
        dest.writeInt(maximumFractionDigits);
        dest.writeParcelable(themeColor, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Creator<GraphDataStream> CREATOR = new Creator<GraphDataStream>() {
        @Override
        public GraphDataStream createFromParcel(Parcel source) {
            return new GraphDataStream(source);
        }

        @Override
        public GraphDataStream[] newArray(int size) {
            return new GraphDataStream[size];
        }
    };

    //--------------------getters------------------------//


    public int getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    /**
     * Returns the packed int held by the Color object, not the object itself.
     */
    public int getColor() {
        return color.getInt();
    }

    public ThemeColor getThemeColor() {
        return themeColor;
    }

    public DataStream getDataStream() {
        return dataStream;
    }

    /**
     * Returns the live internal list, so callers add and clear points on it directly.
     */
    public ArrayList<Value> getValues() {
        return values;
    }

    public ArrayList<Value> getLiveValues() {
        return liveValues;
    }

    /**
     * Returns the internal list itself, not a copy, chosen by the live flag.
     */
    public ArrayList<Value> getValues(boolean isLive) {
        return isLive ? liveValues : values;
    }

    @Deprecated
    public String getMathFormula() {
        return mathFormula;
    }

    public float getYAxisMin() {
        return yAxisMin;
    }

    public float getYAxisMax() {
        return yAxisMax;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMinYLive() {
        return minYLive;
    }

    public float getMaxYLive() {
        return maxYLive;
    }

    public int getFlip() {
        return flip;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public boolean isPercentMaxMin() {
        return isPercentMaxMin;
    }

    public boolean isConnectMissingPointsEnabled() {
        return connectMissingPointsEnabled;
    }

    @Deprecated
    public String getSuffix() {
        return suffix;
    }

    @Deprecated
    public boolean isCubicSmoothingEnabled() {
        return cubicSmoothingEnabled;
    }

    public AggregationFunction getFunction() {
        return function;
    }

    public boolean isShowYAxis() {
        return showYAxis;
    }

    public YAxisScale getYAxisScale() {
        return yAxisScale;
    }

    public float getDelta() {
        return delta;
    }

    @Deprecated
    public boolean isUserDeltaModifyAllowed() {
        return userDeltaModifyAllowed;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public boolean isVisible() {
        return visible;
    }

    //---------------------------setters--------------------

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
    }

    /**
     * Mutates the existing Color in place, so any holder of the object returned by color() sees
     * the change.
     */
    public void setColor(int color) {
        this.color.set(color);
    }

    /**
     * Stores the reference as given, null included; only postProcessGson replaces a null, and only
     * after deserialization.
     */
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Deprecated
    public void setMathFormula(String mathFormula) {
        this.mathFormula = mathFormula;
    }

    public void setYAxisMin(float yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public void setYAxisMax(float yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public void setMinYLive(float minYLive) {
        this.minYLive = minYLive;
    }

    public void setMaxYLive(float maxYLive) {
        this.maxYLive = maxYLive;
    }

    /**
     * The stored value may differ from the argument, because verifyFlip clamps it straight after
     * it is assigned.
     */
    public void setFlip(int flip) {
        this.flip = flip;
        verifyFlip();
    }

    /**
     * Clamps flip into the range of the data stream's value type, leaving it unchanged for any
     * other type. Int example with min 0 and max 100: -5 becomes 0, 100 or 120 becomes 50, and 30
     * stays 30. A range one wide, such as 4 to 5, forces flip to the lower bound.
     */
    public void verifyFlip() {
        if (dataStream.getValueType() instanceof IntValueType) {
            int min = ((IntValueType) dataStream.getValueType()).getMin();
            int max = ((IntValueType) dataStream.getValueType()).getMax();

            // Reversed int range, for example min 100 and max 0: flip at or below 0, or above 100,
            // moves to the midpoint 50. Min 5 and max 4 forces 4.
            if (Float.compare(min, max) > 0) { // reversed range: min is greater than max
                if (min - max == 1) {
                    flip = max;
                } else if (Float.compare(flip, max) <= 0) {
                    // Integer division rounds the midpoint toward zero, so min 5 and max 0 gives
                    // 2.
                    flip = (max + min) / 2;
                } else if (Float.compare(flip, min) > 0) {
                    flip = (max + min) / 2;
                }
            } else {
                if (max - min == 1) {
                    flip = min;
                } else if (Float.compare(flip, min) < 0) {
                    flip = min;
                } else if (Float.compare(flip, max) >= 0) {
                    flip = (max + min) / 2;
                }
            }
        } else if (dataStream.getValueType() instanceof DoubleValueType) {
            // Double bounds are narrowed to float before comparison, so very large or very precise
            // limits lose detail.
            float min = (float) ((DoubleValueType) dataStream.getValueType()).getMin();
            float max = (float) ((DoubleValueType) dataStream.getValueType()).getMax();

            if (Float.compare(min, max) > 0) { // reversed range: min is greater than max
                if (min - max == 1) {
                    flip = (int) max;
                } else if (Float.compare(flip, max) <= 0) {
                    // The cast binds before the division: (int) (max + min) truncates first and
                    // the int division then floors again, so min 5.5 and max 0 gives 5 / 2 = 2.
                    flip = (int) (max + min) / 2;
                } else if (Float.compare(flip, min) > 0) {
                    flip = (int) (max + min) / 2;
                }
            } else {
                if (max - min == 1) {
                    flip = (int) min;
                } else if (Float.compare(flip, min) < 0) {
                    // In the double branch a flip below min moves to the midpoint, not to min as
                    // in the int branch: min 10.0 and max 20.0 with flip 3 gives 15.
                    flip = (int) (max + min) / 2;
                } else if (Float.compare(flip, max) >= 0) {
                    flip = (int) (max + min) / 2;
                }
            }
        }
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    @Deprecated
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setPercentMaxMin(boolean percentMaxMin) {
        isPercentMaxMin = percentMaxMin;
    }

    public void setConnectMissingPointsEnabled(boolean connectMissingPointsEnabled) {
        this.connectMissingPointsEnabled = connectMissingPointsEnabled;
    }

    @Deprecated
    public void setCubicSmoothingEnabled(boolean cubicSmoothingEnabled) {
        this.cubicSmoothingEnabled = cubicSmoothingEnabled;
    }

    public void setFunction(AggregationFunction mathFunctionType) {
        this.function = mathFunctionType;
    }

    public void setShowYAxis(boolean showYAxis) {
        this.showYAxis = showYAxis;
    }

    public void setYAxisScale(YAxisScale yAxisScale) {
        this.yAxisScale = yAxisScale;
    }

    public void setDelta(float delta) {
        this.delta = delta;
    }

    @Deprecated
    public void setUserDeltaModifyAllowed(boolean userDeltaModifyAllowed) {
        this.userDeltaModifyAllowed = userDeltaModifyAllowed;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
