/*
 * Holds a price in a Currency for a quantity of a MeasurementUnit, plus float min and max bounds,
 * as a Cost MetaField. No setters are declared here, so values arrive only through copy, the copy
 * constructor or a Parcel. The parcel writes the currency as a Serializable and the unit as its
 * ordinal, with -1 standing for null, and the Parcel constructor reads both back in the same
 * order.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.enums.MeasurementUnit;

import java.util.Currency;

public class CostMetaField extends MetaField {

    private Currency currency;

    private double price;

    private double perValue;

    private MeasurementUnit units;

    private float min;

    private float max;

    /**
     * Starts with null currency and units and all amounts and bounds at zero.
     */
    public CostMetaField() {
        super(MetaFieldType.Cost);
    }

    @Override
    public void copy(MetaField metaField) {
        // Parent state is copied for any MetaField; the cost fields only when the source is also a
        // CostMetaField.
        super.copy(metaField);

        if (metaField instanceof CostMetaField) {
            CostMetaField that = (CostMetaField) metaField;
            this.currency = that.currency;
            this.price = that.price;
            this.perValue = that.perValue;
            this.units = that.units;
            this.min = that.min;
            this.max = that.max;
        }
    }

    public Currency getCurrency() {
        return currency;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public double getPerValue() {
        return perValue;
    }

    public double getPrice() {
        return price;
    }

    public MeasurementUnit getUnits() {
        return units;
    }

    public static final Parcelable.Creator<CostMetaField> CREATOR =
            new Parcelable.Creator<CostMetaField>() {
                public CostMetaField createFromParcel(Parcel source) {
                    return new CostMetaField(source);
                }

                public CostMetaField[] newArray(int size) {
                    return new CostMetaField[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.currency);
        dest.writeDouble(this.price);
        dest.writeDouble(this.perValue);
        // Null units are written as -1 and any other unit as its ordinal, e.g. the first constant
        // as 0, so reordering MeasurementUnit changes how a written parcel decodes.
        dest.writeInt(this.units == null ? -1 : this.units.ordinal());
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
    }

    public CostMetaField(int id) {
        super(MetaFieldType.Cost, id);
    }

    public CostMetaField(CostMetaField that) {
        super(that);
        this.currency = that.currency;
        this.price = that.price;
        this.perValue = that.perValue;
        this.units = that.units;
        this.min = that.min;
        this.max = that.max;
    }

    protected CostMetaField(Parcel in) {
        super(in);
        // The cast relies on writeToParcel having put a Currency, or null, at this position.
        this.currency = (Currency) in.readSerializable();
        this.price = in.readDouble();
        this.perValue = in.readDouble();
        int tmpUnits = in.readInt();
        // Reverses the -1 sentinel; any other value indexes MeasurementUnit.values() directly.
        this.units = tmpUnits == -1 ? null : MeasurementUnit.values()[tmpUnits];
        this.min = in.readFloat();
        this.max = in.readFloat();
    }
}
