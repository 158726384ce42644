/*
 * Pin-bound stream holding a PWM flag, a range-mapping flag, a min/max range that defaults to
 * 0..255, an aggregation function and the current value as a string. set takes the range from a
 * DataStream's int or double value type or from another PinDataStream, and otherwise restores
 * 0..255. All the setValue overloads end up storing a string. The Parcel form adds these fields
 * after the base fields.
 */
package com.zenbefen.android.model.datastream;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;

import ee.FieldName;

import k9.NumberUtils;

@Deprecated
public class PinDataStream extends BaseDataStream {

    /**
     * Shared zero-length array for callers that need an empty result.
     */
    public static final PinDataStream[] EMPTY = new PinDataStream[0];

    public static final Parcelable.Creator<PinDataStream> CREATOR = new Parcelable.Creator<PinDataStream>() {

        @Override
        public PinDataStream createFromParcel(Parcel source) {
            return new PinDataStream(source);
        }

        @Override
        public PinDataStream[] newArray(int size) {
            return new PinDataStream[size];
        }
    };

    private boolean pwmMode;
    private boolean rangeMappingOn;
    /**
     * 0..255 is also the range that set restores for a null source or a non-numeric value type.
     */
    private float min = 0; //fields for pin value mapping
    private float max = 255;
    @FieldName("aggregationFunctionType")
    private AggregationFunction aggregationFunction;
    private String value;

    public PinDataStream() {
        super();
    }

    public AggregationFunction getAggregationFunction() {
        return aggregationFunction;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public String getValue() {
        return value;
    }

    public boolean isPwmMode() {
        return pwmMode;
    }

    public boolean isRangeMappingOn() {
        return rangeMappingOn;
    }

    @Override
    public void reset() {
        // Clears only pwmMode and value. The range flag, min, max and aggregation function are
        // kept.
        super.reset();

        pwmMode = false;
        value = null;
    }

    @Override
    public void set(BaseDataStream baseDataStream) {
        super.set(baseDataStream);

        // super.set runs first even when the source is null.
        if (baseDataStream == null) {
            min = 0;
            max = 255;
        } else if (baseDataStream instanceof DataStream) {
            DataStream dataStream = (DataStream) baseDataStream;

            BaseValueType type = dataStream.getValueType();
            if (type instanceof IntValueType) {
                IntValueType dataStreamIntValueType = (IntValueType) type;
                min = dataStreamIntValueType.getMin();
                max = dataStreamIntValueType.getMax();
            } else if (type instanceof DoubleValueType) {
                DoubleValueType dataStreamDoubleValueType = (DoubleValueType) type;
                // Double bounds are narrowed to float.
                min = (float) dataStreamDoubleValueType.getMin();
                max = (float) dataStreamDoubleValueType.getMax();
            } else {
                min = 0;
                max = 255;
            }
        } else if (baseDataStream instanceof PinDataStream) {
            PinDataStream pinDataStream = (PinDataStream) baseDataStream;
            min = pinDataStream.getMin();
            max = pinDataStream.getMax();
        }
    }

    public void setAggregationFunction(AggregationFunction aggregationFunction) {
        this.aggregationFunction = aggregationFunction;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setRangeMappingOn(boolean rangeMappingOn) {
        this.rangeMappingOn = rangeMappingOn;
    }

    public void setValue(float x) {
        // When NumberUtils.isWhole reports x as whole, the fraction is dropped from the text. For
        // example 5.0f is stored as "5", while 5.5f stays "5.5".
        if (NumberUtils.isWhole(x)) {
            setValue(String.valueOf((int) x));
        } else {
            setValue(String.valueOf(x));
        }
    }

    public void setValue(int x) {
        setValue(String.valueOf(x));
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "PinDataStream{" +
                "id=" + getId() +
                ", pin=" + getPinLabel() +
                ", label='" + getLabel() + '\'' +
                ", value='" + getValue() + '\'' +
                '}';
    }

    /* Parcelable */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Booleans are written as bytes 1 and 0, and the reader treats any nonzero byte as true.
        dest.writeByte(pwmMode ? (byte) 1 : (byte) 0);
        dest.writeByte(rangeMappingOn ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
        // Written as an ordinal, with -1 for null. The reader indexes
        // AggregationFunction.values(), so reordering its constants changes what parceled data
        // decodes to.
        dest.writeInt(this.aggregationFunction == null ? -1 : this.aggregationFunction.ordinal());
        dest.writeString(this.value);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them after the base fields.
     */
    protected PinDataStream(Parcel in) {
        super(in);

        this.pwmMode = in.readByte() != 0;
        this.rangeMappingOn = in.readByte() != 0;
        this.min = in.readFloat();
        this.max = in.readFloat();
        int tmpAggregationFunction = in.readInt();
        this.aggregationFunction = tmpAggregationFunction == -1 ? null : AggregationFunction.values()[tmpAggregationFunction];
        this.value = in.readString();
    }

}
