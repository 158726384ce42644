/*
 * Deprecated BaseDataStream subclass holding a numeric range (min and max, default 0 and 255), PWM
 * and range-mapping flags, an optional aggregation function and a text value. set refreshes the
 * range from another stream: from a DataStream's integer or double value type, from another
 * PinDataStream, or back to 0..255 for null. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, with the aggregation function stored as its ordinal or -1 for
 * null. For Gson, aggregationFunction uses the JSON name "aggregationFunctionType", and both flags
 * carry a gsonfire ExcludeByValue annotation with ExcludeFalseBooleanStrategy.
 */
package cc.zenbefen.model.core.datastream;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import io.gsonfire.annotations.ExcludeByValue;
import app.util2.FormatUtils;

@Deprecated
public class PinDataStream extends BaseDataStream {

    public static final PinDataStream[] EMPTY = new PinDataStream[0];
    public static final Parcelable.Creator<PinDataStream> CREATOR = new Parcelable.Creator<>() {
        @Override
        public PinDataStream createFromParcel(Parcel source) {
            return new PinDataStream(source);
        }

        @Override
        public PinDataStream[] newArray(int size) {
            return new PinDataStream[size];
        }
    };
    /**
     * 0 and 255 are also the values set restores for a null source or a non-numeric value type.
     */
    private float min = 0;
    private float max = 255;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean pwmMode;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean rangeMappingOn;
    @SerializedName("aggregationFunctionType")
    private AggregationFunction aggregationFunction;
    private String value;

    @SuppressWarnings("unused")
    public PinDataStream() {
    }

    protected PinDataStream(Parcel in) {
        super(in);
        // Booleans travel as single bytes, any non-zero byte reading as true, and the order must
        // match writeToParcel.
        this.pwmMode = in.readByte() != 0;
        this.rangeMappingOn = in.readByte() != 0;
        this.min = in.readFloat();
        this.max = in.readFloat();
        int tmpAggregationFunction = in.readInt();
        // -1 marks a null function; otherwise the int indexes AggregationFunction.values(), so
        // reordering that enum's constants changes what stored parcels decode to.
        this.aggregationFunction = tmpAggregationFunction == -1 ? null : AggregationFunction.values()[tmpAggregationFunction];
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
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
        // Clears pwmMode and value only; min, max, rangeMappingOn and aggregationFunction keep
        // their current values.
        super.reset();
        this.pwmMode = false;
        this.value = null;
    }

    @Override
    public void set(BaseDataStream dataStream) {
        // Superclass state is copied first; the branches below adjust only min and max.
        super.set(dataStream);
        if (dataStream == null) {
            this.min = 0;
            this.max = 255;
        } else if (dataStream instanceof DataStream datastream) {
            BaseValueType valueType = datastream.getValueType();
            if (valueType instanceof IntValueType intValueType) {
                this.min = intValueType.getMin();
                this.max = intValueType.getMax();
            } else if (valueType instanceof DoubleValueType doubleValueType) {
                // The double bounds are narrowed to float, so values beyond float precision are
                // rounded.
                this.min = (float)doubleValueType.getMin();
                this.max = (float)doubleValueType.getMax();
            } else {
                this.min = 0;
                this.max = 255;
            }
        } else if (dataStream instanceof PinDataStream pinDataStream) {
            this.min = pinDataStream.getMin();
            this.max = pinDataStream.getMax();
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

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue(float value) {
        // A value FormatUtils.isWholeNumber accepts is cast to int first, so if 3.0f is accepted
        // it is stored as "3" rather than the "3.0" that String.valueOf(float) gives.
        if (FormatUtils.isWholeNumber(value)) {
            setValue(String.valueOf((int)value));
        } else {
            setValue(String.valueOf(value));
        }
    }

    public void setValue(int value) {
        setValue(String.valueOf(value));
    }

    @Override
    public String toString() {
        // Shows only id, pin label, label and value; range, flags and aggregation are left out.
        return "PinDataStream{"
                + "id=" + getId()
                + ", pin=" + getPinLabel()
                + ", label='" + getLabel() + '\''
                + ", value='" + getValue() + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.pwmMode ? (byte)1 : (byte)0);
        dest.writeByte(this.rangeMappingOn ? (byte)1 : (byte)0);
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
        // Null is encoded as -1, matching the check in the Parcel constructor.
        dest.writeInt(this.aggregationFunction == null ? -1 : this.aggregationFunction.ordinal());
        dest.writeString(this.value);
    }


}
