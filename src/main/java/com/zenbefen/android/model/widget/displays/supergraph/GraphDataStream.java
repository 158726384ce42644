/*
 * Holds one data stream's settings for a graph display, together with the points plotted for it.
 * The settings are copied by copy(), compared by equals and parceled field by field. The two
 * transient point lists and their y bounds are separate: only copyValue and the setters touch
 * them, and they are never parceled. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them. isChanged tests several settings against the no-arg constructor's
 * defaults, and verifyFlip clamps flip to the range of the pin's value type.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;

import ee.c_2;

import java.util.ArrayList;
import java.util.Objects;

public class GraphDataStream implements Parcelable {

    //properties
    private String title;
    private GraphType graphType;
    private Color color;
    @c_2("functionType")
    private AggregationFunction function;
    private int targetId;

    //datastream
    private final transient ArrayList<Value> values;
    /**
     * Y bounds of the stored points, set only through setMinY/setMaxY; nothing in this class
     * computes them from the list.
     */
    private transient float minY;
    private transient float maxY;
    private final transient ArrayList<Value> liveValues;
    private transient float minYLive;
    private transient float maxYLive;
    /**
     * Not parceled; both the no-arg and the parcel constructor reset it to true.
     */
    private transient boolean visible;
    @c_2("pin")
    private DataStream dataStream;

    private String mathFormula;
    private float yAxisMin;
    private float yAxisMax;
    /**
     * Integer threshold, default 50. setFlip passes it through verifyFlip, which may move it into
     * the pin's value range.
     */
    private int flip;
    private String low;
    private String high;
    private String suffix;
    private boolean cubicSmoothingEnabled;
    private boolean connectMissingPointsEnabled;
    private boolean isPercentMaxMin;
    private boolean showYAxis;
    private YAxisScale yAxisScale;
    private float delta;
    private boolean userDeltaModifyAllowed;
    private int maximumFractionDigits;

    /**
     * These defaults are the baseline isChanged compares against. Title, function, mathFormula,
     * low, high and suffix stay null.
     */
    public GraphDataStream() {
        this.values = new ArrayList<>();
        this.liveValues = new ArrayList<>();

        this.graphType = GraphType.LINE;
        this.color = new Color();
        this.targetId = 0;

        this.dataStream = new DataStream();

        this.yAxisMin = 0F;
        this.yAxisMax = 100F;
        this.flip = 50;

        this.connectMissingPointsEnabled = true;
        this.isPercentMaxMin = true;

        this.showYAxis = true;
        this.yAxisScale = YAxisScale.AUTO;
        this.delta = 0F;
        this.maximumFractionDigits = 1;

        this.visible = true;
    }

    /**
     * Copies settings only: the point lists stay empty and visible stays true from this().
     */
    public GraphDataStream(GraphDataStream dataStream) {
        this();
        copy(dataStream);
    }

    /**
     * True for two or more live points, or for exactly one when the graph type is BAR. For
     * example, one point with LINE gives false and with BAR gives true.
     */
    private boolean hasLiveValues() {
        return liveValues.size() > 1 || (liveValues.size() == 1 && graphType == GraphType.BAR);
    }

    private boolean hasValues() {
        return values.size() > 1 || (values.size() == 1 && graphType == GraphType.BAR);
    }

    //Copy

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
    }

    /**
     * Package-private counterpart of copy() for the transient state: both point lists plus the
     * four y bounds.
     */
    void copyValue(GraphDataStream dataStream) {
        Value.copy(dataStream.values, this.values);
        Value.copy(dataStream.liveValues, liveValues);
        this.minY = dataStream.minY;
        this.maxY = dataStream.maxY;
        this.minYLive = dataStream.minYLive;
        this.maxYLive = dataStream.maxYLive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.graphType == null ? -1 : this.graphType.ordinal());
        dest.writeParcelable(this.color, flags);
        dest.writeInt(this.targetId);

        dest.writeParcelable(this.dataStream, flags);

        dest.writeString(this.mathFormula);

        dest.writeFloat(this.yAxisMin);
        dest.writeFloat(this.yAxisMax);
        dest.writeInt(this.flip);

        dest.writeString(this.low);
        dest.writeString(this.high);
        dest.writeString(this.suffix);

        dest.writeByte(this.cubicSmoothingEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.connectMissingPointsEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPercentMaxMin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.function == null ? -1 : this.function.ordinal());

        dest.writeByte(this.showYAxis ? (byte) 1 : (byte) 0);
        dest.writeInt(this.yAxisScale != null ? this.yAxisScale.ordinal() : -1);
        dest.writeFloat(this.delta);
        dest.writeByte(this.userDeltaModifyAllowed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maximumFractionDigits);
    }

    /**
     * Mirrors writeToParcel step for step. Ordinals index into values(), so reordering enum
     * constants changes what previously parceled data decodes to.
     */
    protected GraphDataStream(Parcel in) {
        this.values = new ArrayList<>();
        this.liveValues = new ArrayList<>();
        this.visible = true;

        this.title = in.readString();
        int tmpGraphType = in.readInt();
        // -1 marks a null enum on the write side, so it maps back to null here.
        this.graphType = tmpGraphType == -1 ? null : GraphType.values()[tmpGraphType];
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.targetId = in.readInt();

        this.dataStream = in.readParcelable(DataStream.class.getClassLoader());

        this.mathFormula = in.readString();

        this.yAxisMin = in.readFloat();
        this.yAxisMax = in.readFloat();
        this.flip = in.readInt();

        this.low = in.readString();
        this.high = in.readString();
        this.suffix = in.readString();

        this.cubicSmoothingEnabled = in.readByte() != 0;
        this.connectMissingPointsEnabled = in.readByte() != 0;
        this.isPercentMaxMin = in.readByte() != 0;

        int tmpFunction = in.readInt();
        this.function = tmpFunction == -1 ? null : AggregationFunction.values()[tmpFunction];

        this.showYAxis = in.readByte() != 0;
        int tmpYAxisScale = in.readInt();
        this.yAxisScale = tmpYAxisScale == -1 ? null : YAxisScale.values()[tmpYAxisScale];
        this.delta = in.readFloat();
        this.userDeltaModifyAllowed = in.readByte() != 0;
        this.maximumFractionDigits = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GraphDataStream that = (GraphDataStream) o;
        return Float.compare(that.yAxisMin, yAxisMin) == 0 &&
                Float.compare(that.yAxisMax, yAxisMax) == 0 &&
                flip == that.flip &&
                cubicSmoothingEnabled == that.cubicSmoothingEnabled &&
                connectMissingPointsEnabled == that.connectMissingPointsEnabled &&
                isPercentMaxMin == that.isPercentMaxMin &&
                showYAxis == that.showYAxis &&
                Float.compare(that.delta, delta) == 0 &&
                userDeltaModifyAllowed == that.userDeltaModifyAllowed &&
                maximumFractionDigits == that.maximumFractionDigits &&
                Objects.equals(title, that.title) &&
                graphType == that.graphType &&
                Objects.equals(color, that.color) &&
                Objects.equals(dataStream, that.dataStream) &&
                Objects.equals(mathFormula, that.mathFormula) &&
                Objects.equals(low, that.low) &&
                Objects.equals(high, that.high) &&
                Objects.equals(suffix, that.suffix) &&
                function == that.function &&
                yAxisScale == that.yAxisScale;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Android finds the factory through this static field named CREATOR and calls createFromParcel
     * to rebuild an instance.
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

    //getters

    public int getColor() {
        // Returns the Color's packed int form, not the Color object.
        return color.getInt();
    }

    public DataStream getDataStream() {
        return dataStream;
    }

    public float getDelta() {
        return delta;
    }

    public int getFlip() {
        return flip;
    }

    public AggregationFunction getFunction() {
        return function;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    public String getHigh() {
        return high;
    }

    /**
     * Returns the list itself, so a caller that changes it changes this object's live points.
     */
    public ArrayList<Value> getLiveValues() {
        return liveValues;
    }

    public String getLow() {
        return low;
    }

    public String getMathFormula() {
        return mathFormula;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMaxYLive() {
        return maxYLive;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public float getMinY() {
        return minY;
    }

    public float getMinYLive() {
        return minYLive;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the list itself, so a caller that changes it changes this object's stored points.
     */
    public ArrayList<Value> getValues() {
        return values;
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

    public boolean isCubicSmoothingEnabled() {
        return cubicSmoothingEnabled;
    }

    public boolean isLiveSupported() {
        return true;
    }

    public boolean isPercentMaxMin() {
        return isPercentMaxMin;
    }

    public boolean isShowYAxis() {
        return showYAxis;
    }

    /**
     * Both must hold: the axis is enabled, and BaseDataStream.isNotEmptyPin accepts the pin.
     */
    public boolean isShowYAxisAndPinSetuped() {
        return showYAxis && BaseDataStream.isNotEmptyPin(dataStream);
    }

    public boolean isUserDeltaModifyAllowed() {
        return userDeltaModifyAllowed;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean hasValues(boolean live) {
        return live ? hasLiveValues() : hasValues();
    }

    /**
     * Picks the live list when live is true, otherwise the stored list, matching the choice in
     * hasValues(boolean).
     */
    public ArrayList<Value> getValues(boolean live) {
        return live ? liveValues : values;
    }

    /**
     * Returns true at the first setting found off its default, so a freshly built instance gives
     * false. Setting the title to "A" alone gives true. Color, flip, showYAxis, isPercentMaxMin,
     * function, userDeltaModifyAllowed and visible are not consulted.
     */
    public boolean isChanged() {
        // TextUtils.isEmpty treats null and "" alike, so an empty title counts as the default.
        if (!TextUtils.isEmpty(getTitle())) {
            return true;
        }
        if (getGraphType() != GraphType.LINE) {
            return true;
        }

        if (getYAxisMin() != 0F
                || getYAxisMax() != 100F
                || maximumFractionDigits != 1
                || !isConnectMissingPointsEnabled()
                || isCubicSmoothingEnabled()) {
            return true;
        }
        if (getTargetId() != 0) {
            return true;
        }

        if (getYAxisScale() != YAxisScale.AUTO) {
            return true;
        }

        if (Float.compare(this.delta, 0F) != 0) {
            return true;
        }

        if (BaseDataStream.isNotEmptyPin(getDataStream())) {
            return true;
        }
        if (!TextUtils.isEmpty(getSuffix())
                || !TextUtils.isEmpty(getMathFormula())
                || !TextUtils.isEmpty(getHigh())
                || !TextUtils.isEmpty(getLow())) {
            return true;
        }
        return false;
    }

    //setters

    public void setColor(int colorId) {
        this.color.set(colorId);
    }

    public void setConnectMissingPointsEnabled(boolean connectMissingPointsEnabled) {
        this.connectMissingPointsEnabled = connectMissingPointsEnabled;
    }

    public void setCubicSmoothingEnabled(boolean cubicSmoothingEnabled) {
        this.cubicSmoothingEnabled = cubicSmoothingEnabled;
    }

    public void setDelta(float delta) {
        this.delta = delta;
    }

    /**
     * The value is stored first and then clamped, so getFlip may return something other than what
     * was passed.
     */
    public void setFlip(int flip) {
        this.flip = flip;
        verifyFlip();
    }

    public void setFunction(AggregationFunction function) {
        this.function = function;
    }

    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setMathFormula(String mathFormula) {
        this.mathFormula = mathFormula;
    }

    /**
     * The y bounds are plain setters with no check against the current points or against each
     * other.
     */
    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public void setMaxYLive(float maxYLive) {
        this.maxYLive = maxYLive;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public void setMinYLive(float minYLive) {
        this.minYLive = minYLive;
    }

    public void setShowYAxis(boolean showYAxis) {
        this.showYAxis = showYAxis;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserDeltaModifyAllowed(boolean userDeltaModifyAllowed) {
        this.userDeltaModifyAllowed = userDeltaModifyAllowed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setYAxisMax(float yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public void setYAxisMin(float yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public void setYAxisScale(YAxisScale yAxisScale) {
        this.yAxisScale = yAxisScale;
    }

    /**
     * Clamps flip to the min/max of the pin's value type, handling a reversed range where min is
     * above max. Value types other than IntValueType and DoubleValueType leave flip unchanged.
     */
    public void verifyFlip() {
        if (dataStream.getValueType() instanceof IntValueType) {
            int minValue = ((IntValueType) dataStream.getValueType()).getMin();
            int maxValue = ((IntValueType) dataStream.getValueType()).getMax();

            // Float.compare here widens the ints to float. A result above zero means min > max,
            // the reversed case.
            if (Float.compare(minValue, maxValue) > 0) {
                // Reversed range one apart, e.g. min 5 and max 4: flip becomes 4. Otherwise a flip
                // at or below max, or above min, resets to the midpoint.
                if (minValue - maxValue == 1) {
                    flip = maxValue;
                } else if (Float.compare(flip, maxValue) <= 0) {
                    flip = (minValue + maxValue) / 2;
                } else if (Float.compare(flip, minValue) > 0) {
                    flip = (minValue + maxValue) / 2;
                }
            } else {
                // Normal range. For min 0 and max 1, flip becomes 0. For min 0 and max 100, flip
                // -5 becomes 0, flip 150 becomes 50 (the midpoint, by integer division), and flip
                // 30 stays.
                if (maxValue - minValue == 1) {
                    flip = minValue;
                } else if (Float.compare(flip, minValue) < 0) {
                    flip = minValue;
                } else if (Float.compare(flip, maxValue) >= 0) {
                    flip = (minValue + maxValue) / 2;
                }
            }
        } else if (dataStream.getValueType() instanceof DoubleValueType) {
            // Double bounds are narrowed to float before comparing.
            float minValue = (float) ((DoubleValueType) dataStream.getValueType()).getMin();
            float maxValue = (float) ((DoubleValueType) dataStream.getValueType()).getMax();

            if (Float.compare(minValue, maxValue) > 0) {
                if (minValue - maxValue == 1) {
                    flip = (int) maxValue;
                } else if (Float.compare(flip, maxValue) <= 0) {
                    // The cast applies to the sum before dividing, so the division is integer
                    // division. For example, min 10.4 and max 0.5 sum to 10.9, cast to 10, and
                    // give 5.
                    flip = (int) (minValue + maxValue) / 2;
                } else if (Float.compare(flip, minValue) > 0) {
                    flip = (int) (minValue + maxValue) / 2;
                }
            } else {
                // In this branch, unlike the int branch, a flip below min goes to the midpoint,
                // not to min. For example, min 0 and max 10 turn flip -3 or 20 into 5.
                if (minValue - maxValue == 1) {
                    flip = (int) maxValue;
                } else if (Float.compare(flip, minValue) < 0) {
                    flip = (int) (minValue + maxValue) / 2;
                } else if (Float.compare(flip, maxValue) >= 0) {
                    flip = (int) (minValue + maxValue) / 2;
                }
            }
        }
    }
}
