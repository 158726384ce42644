/*
 * Describes a value type whose values are Integers, with a min/max range and a thousands-separator
 * flag on top of the DataType.INT tag held by BaseValueType. The range constructor sorts its
 * bounds, and the private copy constructor backs copy(). Parcel reading mirrors writeToParcel
 * field by field. getDecimalFormat builds a formatter that prints whole numbers from these
 * settings.
 */
package com.zenbefen.android.model.datastream.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataType;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class IntValueType extends BaseValueType<Integer> {

    private int min;
    private int max;
    private boolean isThousandSeparator;

    public IntValueType() {
        super(DataType.INT);
    }

    /**
     * This constructor is private, so callers duplicate an instance through copy(), which keeps
     * min, max and the separator flag.
     */
    private IntValueType(IntValueType other) {
        super(DataType.INT);
        this.min = other.min;
        this.max = other.max;
        this.isThousandSeparator = other.isThousandSeparator;
    }

    public IntValueType(int min, int max) {
        super(DataType.INT);
        // The bounds are sorted, so new IntValueType(7, -3) stores min -3 and max 7.
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
    }

    private IntValueType(Parcel in) {
        super(in);
        this.min = in.readInt();
        this.max = in.readInt();
        // The read order must match writeToParcel: base fields first, then min, then max, then the
        // flag byte.
        this.isThousandSeparator = in.readByte() != 0;
    }

    @Override
    public BaseValueType<Integer> copy() {
        return new IntValueType(this);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    /**
     * The setters store the value as given and don't re-sort the bounds.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public boolean isThousandSeparator() {
        return isThousandSeparator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeByte(isThousandSeparator ? (byte) 1 : (byte) 0);
    }

    public DecimalFormat getDecimalFormat() {
        // English symbols with an explicit '.' and '-' keep the output independent of the device
        // locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        symbols.setMinusSign('-');
        if (isThousandSeparator) {
            symbols.setGroupingSeparator(',');
        }
        // Starts from the default pattern, so the grouping size is not set here the way
        // DoubleValueType sets it. Grouping itself is turned on only by the flag.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setGroupingUsed(isThousandSeparator);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // With no fraction digits and HALF_UP, 2.5 prints as "3" and -2.5 prints as "-3".
        decimalFormat.setMaximumFractionDigits(0);
        return decimalFormat;
    }

    public static final Parcelable.Creator<IntValueType> CREATOR = new Parcelable.Creator<IntValueType>() {
        @Override
        public IntValueType createFromParcel(Parcel source) {
            return new IntValueType(source);
        }

        @Override
        public IntValueType[] newArray(int size) {
            return new IntValueType[size];
        }
    };

}
