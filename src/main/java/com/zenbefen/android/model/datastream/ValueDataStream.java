/*
 * Stream that carries a value type and a measurement unit and takes its number formatting from the
 * value type. Double and int types supply their own formats, and other types get defaults. Units
 * are normalized to None by the setter and lazily by the getter, because the Parcel constructor
 * can leave them null.
 */
package com.zenbefen.android.model.datastream;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.zenbefen.android.model.datastream.datatype.DecimalsFormat;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.MeasurementUnit;
import com.zenbefen.android.model.enums.PinType;

import java.text.DecimalFormat;

import k9.NumberUtils;

@SuppressLint("ParcelCreator")
public class ValueDataStream extends BaseDataStream {

    @SuppressWarnings("WeakerAccess")
    BaseValueType<?> valueType;
    @SuppressWarnings("WeakerAccess")
    MeasurementUnit units = MeasurementUnit.None;

    public ValueDataStream() {
    }

    public ValueDataStream(int globalId, PinType pinType) {
        super(globalId, pinType);
    }

    public ValueDataStream(ValueDataStream source) {
        super(source);
        this.units = source.units;
        // A null value type stays null, and otherwise the copy holds what valueType.copy()
        // returns.
        this.valueType = source.valueType == null ? null : source.valueType.copy();
    }

    /* Format */

    public DecimalFormat getDecimalFormat() {
        // Only double and int value types provide a DecimalFormat. A null or other type gets
        // NumberUtils' default.
        if (valueType instanceof DoubleValueType) {
            return ((DoubleValueType) valueType).getDecimalFormat();
        } else if (valueType instanceof IntValueType) {
            return ((IntValueType) valueType).getDecimalFormat();
        } else {
            return NumberUtils.getDefaultDecimalFormat();
        }
    }

    public DecimalsFormat getDecimalsFormat() {
        if (valueType instanceof DoubleValueType) {
            return ((DoubleValueType) valueType).getDecimalsFormat();
        }
        // Only double types carry a decimals setting, so int, other and null types report
        // NO_FRACTION.
        return DecimalsFormat.NO_FRACTION;
    }

    /* Getters / Setter */

    public MeasurementUnit getUnits() {
        // units can be null after a Parcel read of -1, so the getter stores None the first time it
        // sees null.
        if (units == null) {
            units = MeasurementUnit.None;
        }
        return units;
    }

    public BaseValueType<?> getValueType() {
        return valueType;
    }

    public void setUnits(MeasurementUnit units) {
        if (units == null) {
            this.units = MeasurementUnit.None;
        } else {
            this.units = units;
        }
    }

    public void setValueType(BaseValueType<?> valueType) {
        this.valueType = valueType;
    }

    /* Parcelable */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(this.valueType, flags);
        // The unit is written as its ordinal, or -1 when null. The reader indexes
        // MeasurementUnit.values() with it.
        dest.writeInt(this.units == null ? -1 : this.units.ordinal());
    }

    ValueDataStream(Parcel in) {
        super(in);

        // BaseValueType's class loader is used so the parceled value-type subclass can be rebuilt.
        this.valueType = in.readParcelable(BaseValueType.class.getClassLoader());
        int tmpUnits = in.readInt();
        this.units = tmpUnits == -1 ? null : MeasurementUnit.values()[tmpUnits];
    }
}
