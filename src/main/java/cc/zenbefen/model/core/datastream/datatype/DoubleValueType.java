/*
 * Describes a double value type with a lower and upper bound and a DecimalsFormat that sets how
 * many fraction digits its formatters show. Constructors store the bounds in ascending order,
 * while the setters store whatever they are given. writeToParcel appends min, max, the format's
 * ordinal and the deprecated flag after the base fields, and the private Parcel constructor reads
 * them back in that same order. The default value travels behind a presence flag.
 */
package cc.zenbefen.model.core.datastream.datatype;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.DataType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import io.gsonfire.annotations.ExcludeByValue;

import java.text.DecimalFormat;

public final class DoubleValueType extends BaseValueType<Double> {

    //init with no fractions
    private DecimalsFormat decimalsFormat = DecimalsFormat.NO_FRACTION;

    private double min;

    private double max;

    /**
     * Serialisation through gson-fire excludes this field according to ExcludeFalseBooleanStrategy
     * applied to its value; the copy and parcel code still carry it.
     */
    @Deprecated
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isThousandSeparator;

    public DoubleValueType(DoubleValueType valueType) {
        super(DataType.DOUBLE);
        this.setDefaultValue(valueType.getDefaultValue());
        this.min = valueType.min;
        this.max = valueType.max;
        this.decimalsFormat = valueType.decimalsFormat;
        this.isThousandSeparator = valueType.isThousandSeparator;
    }

    public DoubleValueType(double min, double max) {
        super(DataType.DOUBLE);
        // Math.min and Math.max order the pair, so new DoubleValueType(10, 2) keeps min 2 and max
        // 10.
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
    }

    /**
     * The floats widen to double exactly as they are stored, so 0.1F arrives as about
     * 0.10000000149, not 0.1.
     */
    public DoubleValueType(float min, float max, DecimalsFormat decimalsFormat) {
        super(DataType.DOUBLE);
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
        this.decimalsFormat = decimalsFormat;
    }

    public DoubleValueType(double min, double max, DecimalsFormat decimalsFormat) {
        super(DataType.DOUBLE);
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
        this.decimalsFormat = decimalsFormat;
    }

    public DoubleValueType() {
        super(DataType.DOUBLE);
    }

    private DoubleValueType(Parcel in) {
        super(in);
        this.min = in.readDouble();
        this.max = in.readDouble();
        int tmpDecimalsFormat = in.readInt();
        // An ordinal of -1 stands for a null format. Ordinals index DecimalsFormat.values(), so
        // reordering the enum constants changes how stored parcels are read.
        this.decimalsFormat = tmpDecimalsFormat == -1 ? null : DecimalsFormat.values()[tmpDecimalsFormat];
        this.isThousandSeparator = in.readByte() != 0;
    }

    @Override
    protected Double readDefaultValue(Parcel in) {
        // Reads the presence flag written by writeDefaultValue, then reads the double only when
        // the flag is set; a cleared flag yields null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (in.readBoolean()) {
                return in.readDouble();
            }
        } else {
            if (in.readInt() == 1) {
                return in.readDouble();
            }
        }
        return null;
    }

    @Override
    protected void writeDefaultValue(Double defaultValue, Parcel dest, int flags) {
        if (defaultValue == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dest.writeBoolean(false);
            } else {
                dest.writeInt(0);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dest.writeBoolean(true);
            } else {
                dest.writeInt(1);
            }
            dest.writeDouble(defaultValue);
        }
    }

    @Override
    public BaseValueType<Double> copy() {
        return new DoubleValueType(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates to the current format. A null format, possible after setDecimalsFormat(null) or a
     * parcel carrying -1, raises a NullPointerException here and in getLocaleDecimalFormat.
     */
    public DecimalFormat getDecimalFormat() {
        return decimalsFormat.getDecimalFormat();
    }

    public DecimalsFormat getDecimalsFormat() {
        return decimalsFormat;
    }

    public DecimalFormat getLocaleDecimalFormat() {
        return decimalsFormat.getLocaleDecimalFormat();
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    @Deprecated
    public boolean isThousandSeparator() {
        return isThousandSeparator;
    }

    public void setDecimalsFormat(DecimalsFormat decimalsFormat) {
        this.decimalsFormat = decimalsFormat;
    }

    /**
     * Unlike the constructors, the setters do not reorder, so setting max below min leaves the
     * bounds inverted.
     */
    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    @Override
    public String toString() {
        return "DoubleValueType{" +
                "min=" + min +
                ", max=" + max +
                ", decimalsFormat=" + decimalsFormat +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; this order must match the Parcel constructor field for field.
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.min);
        dest.writeDouble(this.max);
        dest.writeInt(this.decimalsFormat == null ? -1 : this.decimalsFormat.ordinal());
        dest.writeByte(this.isThousandSeparator ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<DoubleValueType> CREATOR = new Parcelable.Creator<DoubleValueType>() {
        @Override
        public DoubleValueType createFromParcel(Parcel in) {
            return new DoubleValueType(in);
        }

        @Override
        public DoubleValueType[] newArray(int size) {
            return new DoubleValueType[size];
        }
    };
}
