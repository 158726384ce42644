/*
 * Stores a currency, a price, a per value, a measurement unit and min and max floats alongside the
 * MetaField data. It offers getters but no setters, so values arrive only through copy, the copy
 * constructor or a Parcel. writeToParcel and the protected Parcel constructor must keep the same
 * field order.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;
import cc.zenbefen.model.core.enums.MeasurementUnit;

import java.util.Currency;

public class CostMetaField extends MetaField {

    private Currency currency;
    private double price;
    private double perValue;
    private MeasurementUnit units;
    private float min;
    private float max;

    public CostMetaField() {
        super(MetaFieldType.Cost);
    }

    /**
     * MetaField's state is copied first; the six cost values follow only for a CostMetaField
     * source.
     */
    @Override
    public void copy(MetaField metaField) {
        super.copy(metaField);
        if (metaField instanceof CostMetaField) {
            CostMetaField temp = (CostMetaField) metaField;
            this.currency = temp.currency;
            this.price = temp.price;
            this.perValue = temp.perValue;
            this.units = temp.units;
            this.min = temp.min;
            this.max = temp.max;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Currency is written as a Serializable, so the reader has to cast it back to Currency.
        dest.writeSerializable(this.currency);
        dest.writeDouble(this.price);
        dest.writeDouble(this.perValue);
        // The unit goes in as its enum ordinal, with -1 standing for null; for example, a null
        // unit writes -1 and reads back as null.
        dest.writeInt(this.units == null ? -1 : this.units.ordinal());
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
    }

    public CostMetaField(int id) {
        super(MetaFieldType.Cost, id);
    }

    public CostMetaField(CostMetaField metaField) {
        super(metaField);
        this.currency = metaField.currency;
        this.price = metaField.price;
        this.perValue = metaField.perValue;
        this.units = metaField.units;
        this.min = metaField.min;
        this.max = metaField.max;
    }

    protected CostMetaField(Parcel in) {
        super(in);
        this.currency = (Currency) in.readSerializable();
        this.price = in.readDouble();
        this.perValue = in.readDouble();
        int tmpUnits = in.readInt();
        // The ordinal indexes MeasurementUnit.values(), so reordering or removing enum constants
        // changes what earlier-written parcels decode to.
        this.units = tmpUnits == -1 ? null : MeasurementUnit.values()[tmpUnits];
        this.min = in.readFloat();
        this.max = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's hook for rebuilding CostMetaField objects and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<CostMetaField> CREATOR = new Parcelable.Creator<CostMetaField>() {
        @Override
        public CostMetaField createFromParcel(Parcel source) {
            return new CostMetaField(source);
        }

        @Override
        public CostMetaField[] newArray(int size) {
            return new CostMetaField[size];
        }
    };
}
