/*
 * Describes a value type whose values are Doubles, with a min/max range, a DecimalsFormat and a
 * thousands-separator flag on top of the DataType.DOUBLE tag held by BaseValueType. The range
 * constructors sort their two bounds, and copy() duplicates every field. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them. getDecimalFormat turns these
 * settings into a ready java.text.DecimalFormat.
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

public final class DoubleValueType extends BaseValueType<Double> {

    private double min;
    private double max;
    /**
     * Whole numbers are the default when a constructor doesn't set a format.
     */
    private DecimalsFormat decimalsFormat = DecimalsFormat.NO_FRACTION;
    private boolean isThousandSeparator;

    public DoubleValueType() {
        super(DataType.DOUBLE);
    }

    public DoubleValueType(DoubleValueType other) {
        super(DataType.DOUBLE);
        this.min = other.min;
        this.max = other.max;
        this.decimalsFormat = other.decimalsFormat;
        this.isThousandSeparator = other.isThousandSeparator;
    }

    public DoubleValueType(double min, double max) {
        super(DataType.DOUBLE);
        // The bounds are sorted, so new DoubleValueType(10, 2) stores min 2 and max 10.
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
    }

    public DoubleValueType(double min, double max, DecimalsFormat decimalsFormat) {
        super(DataType.DOUBLE);
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
        this.decimalsFormat = decimalsFormat;
    }

    private DoubleValueType(Parcel in) {
        super(in);
        this.min = in.readDouble();
        this.max = in.readDouble();
        int orient = in.readInt();
        // The format is stored as its ordinal, with -1 meaning null. Reordering the DecimalsFormat
        // constants would therefore change what parceled values read back as.
        this.decimalsFormat = orient == -1 ? null : DecimalsFormat.values()[orient];
        this.isThousandSeparator = in.readByte() != 0;
    }

    @Override
    public BaseValueType<Double> copy() {
        return new DoubleValueType(this);
    }

    public double getMax() {
        return max;
    }

    /**
     * Unlike the constructors, the setters don't reorder the bounds, so keeping min <= max is up
     * to the caller.
     */
    public void setMax(double max) {
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public DecimalsFormat getDecimalsFormat() {
        return decimalsFormat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class fields must go first, to match the super(in) call that the Parcel
        // constructor makes before reading min.
        super.writeToParcel(dest, flags);
        dest.writeDouble(min);
        dest.writeDouble(max);
        dest.writeInt(this.decimalsFormat == null ? -1 : this.decimalsFormat.ordinal());
        dest.writeByte(this.isThousandSeparator ? (byte) 1 : (byte) 0);
    }

    public boolean isThousandSeparator() {
        return isThousandSeparator;
    }

    public DecimalFormat getDecimalFormat() {
        // English symbols with an explicit '.' and '-' keep the output the same whatever the
        // device locale is.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        symbols.setMinusSign('-');
        if (isThousandSeparator) {
            symbols.setGroupingSeparator(',');
        }
        // The pattern comes straight from the enum. Because "#.00" requires no integer digit, 0.5
        // prints as ".50".
        DecimalFormat decimalFormat = new DecimalFormat(decimalsFormat.format);
        decimalFormat.setDecimalFormatSymbols(symbols);
        // With grouping on, 1234.5 under FILL_2 prints as "1,234.50"; with grouping off it prints
        // as "1234.50".
        decimalFormat.setGroupingUsed(isThousandSeparator);
        if (isThousandSeparator) {
            decimalFormat.setGroupingSize(3);
        }
        // HALF_UP rounds ties away from zero, so 2.5 under NO_FRACTION prints as "3" instead of
        // the "2" that the default half-even mode gives.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat;
    }

    public static final Parcelable.Creator<DoubleValueType> CREATOR = new Parcelable.Creator<DoubleValueType>() {
        @Override
        public DoubleValueType createFromParcel(Parcel source) {
            return new DoubleValueType(source);
        }

        @Override
        public DoubleValueType[] newArray(int size) {
            return new DoubleValueType[size];
        }
    };

}
