/*
 * Describes an integer value type with a lower and upper bound and a deprecated thousand-separator
 * flag, always formatted without fraction digits. Constructors store the bounds in ascending
 * order, while the setters store them as given. writeToParcel appends min, max and the flag as a
 * byte after the base fields, and the private Parcel constructor reads them back in that order.
 * The default value travels as a presence flag followed by the int.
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

public final class IntValueType extends BaseValueType<Integer> {

    private int min;

    private int max;

    /**
     * gson-fire excludes this field from JSON according to ExcludeFalseBooleanStrategy applied to
     * its value; the copy and parcel code still carry it.
     */
    @Deprecated
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isThousandSeparator;

    /**
     * Copies the default, both bounds and the deprecated flag, which is the full state this class
     * declares.
     */
    private IntValueType(IntValueType valueType) {
        super(DataType.INT);
        this.setDefaultValue(valueType.getDefaultValue());
        this.min = valueType.min;
        this.max = valueType.max;
        this.isThousandSeparator = valueType.isThousandSeparator;
    }

    public IntValueType(int min, int max) {
        super(DataType.INT);
        // Math.min and Math.max order the pair, so new IntValueType(5, -5) keeps min -5 and max 5.
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
    }

    public IntValueType() {
        super(DataType.INT);
    }

    private IntValueType(Parcel in) {
        super(in);
        this.min = in.readInt();
        this.max = in.readInt();
        // Stored as a byte, 1 for true and 0 for false; any non-zero byte reads as true.
        this.isThousandSeparator = in.readByte() != 0;
    }

    @Override
    protected Integer readDefaultValue(Parcel in) {
        boolean hasDefaultValue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasDefaultValue = in.readBoolean();
        } else {
            hasDefaultValue = in.readInt() == 1;
        }
        // The flag lets null be told apart from every int value, including 0, which a bare int
        // alone could not do.
        if (hasDefaultValue) {
            return in.readInt();
        } else {
            return null;
        }
    }

    @Override
    protected void writeDefaultValue(Integer defaultValue, Parcel dest, int flags) {
        if (defaultValue == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dest.writeBoolean(false);
            } else {
                dest.writeInt(0);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dest.writeBoolean(true);
                dest.writeInt(defaultValue);
            } else {
                dest.writeInt(1);
                dest.writeInt(defaultValue);
            }
        }
    }

    @Override
    public BaseValueType<Integer> copy() {
        return new IntValueType(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always uses NO_FRACTION, whose step is 1 and whose digit count is 0, whatever the instance
     * holds.
     */
    public DecimalFormat getDecimalFormat() {
        return DecimalsFormat.NO_FRACTION.getDecimalFormat();
    }

    public DecimalFormat getLocaleDecimalFormat() {
        return DecimalsFormat.NO_FRACTION.getLocaleDecimalFormat();
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    @Deprecated
    public boolean isThousandSeparator() {
        return isThousandSeparator;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    @Override
    public String toString() {
        return "IntValueType{" +
                "min=" + min +
                ", max=" + max +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.min);
        dest.writeInt(this.max);
        dest.writeByte(this.isThousandSeparator ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<IntValueType> CREATOR = new Parcelable.Creator<IntValueType>() {
        @Override
        public IntValueType createFromParcel(Parcel in) {
            return new IntValueType(in);
        }

        @Override
        public IntValueType[] newArray(int size) {
            return new IntValueType[size];
        }
    };
}
