/*
 * BaseDataStream subclass adding a measurement unit and a value type, and deriving number formats
 * and widget ranges from that type. Every derived getter treats the value type as DoubleValueType
 * or IntValueType and otherwise falls back to no-fraction formatting or a 0..255 range. The copy
 * constructor and set both copy the value type through copy(), while setValueType keeps the given
 * reference. The Parcel constructor reads in the order writeToParcel writes (superclass, value
 * type, unit ordinal or -1 for null), and equals and hashCode both cover unit and value type.
 */
package cc.zenbefen.model.core.datastream;

import android.os.Parcel;

import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.MeasurementUnit;
import cc.zenbefen.model.core.enums.PinType;

import java.util.Objects;

import java.text.DecimalFormat;

public class ValueDataStream extends BaseDataStream {

    /**
     * Defaults to None; setUnits and getUnits both turn null into None, though the Parcel
     * constructor can still store null.
     */
    MeasurementUnit units = MeasurementUnit.None;
    /**
     * Package-private, so WidgetDataStream in this package reads the field directly.
     */
    BaseValueType<?> valueType;

    @SuppressWarnings("unused")
    public ValueDataStream() {
    }

    public ValueDataStream(int id, PinType pinType) {
        super(id, pinType);
    }

    public ValueDataStream(ValueDataStream valueDataStream) {
        super(valueDataStream);
        this.units = valueDataStream.units;
        // A null value type stays null; otherwise the new instance holds the result of copy().
        this.valueType = valueDataStream.valueType == null ? null : valueDataStream.valueType.copy();
    }

    ValueDataStream(Parcel in) {
        super(in);
        // Read order must match writeToParcel: value type first, then the unit ordinal.
        this.valueType = in.readParcelable(BaseValueType.class.getClassLoader());
        int tmpUnits = in.readInt();
        // -1 marks a null unit; otherwise the int indexes MeasurementUnit.values(), tying stored
        // parcels to that enum's constant order.
        this.units = tmpUnits == -1 ? null : MeasurementUnit.values()[tmpUnits];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ValueDataStream that = (ValueDataStream)o;
        return units == that.units
                && Objects.equals(valueType, that.valueType);
    }

    public DecimalFormat getDecimalFormat() {
        if (valueType instanceof DoubleValueType) {
            return ((DoubleValueType)valueType).getDecimalFormat();
        } else if (valueType instanceof IntValueType) {
            return ((IntValueType)valueType).getDecimalFormat();
        } else {
            return DecimalsFormat.NO_FRACTION.getDecimalFormat();
        }
    }

    /**
     * Unlike getDecimalFormat, an IntValueType gives NO_FRACTION here instead of being asked for
     * its own format.
     */
    public DecimalsFormat getDecimalsFormat() {
        if (valueType instanceof DoubleValueType) {
            return ((DoubleValueType)valueType).getDecimalsFormat();
        } else {
            return DecimalsFormat.NO_FRACTION;
        }
    }

    public String getDefaultValueAsString() {
        return valueType == null ? null : valueType.getDefaultValueAsString();
    }

    public DecimalFormat getLocaleDecimalFormat() {
        if (valueType instanceof DoubleValueType) {
            return ((DoubleValueType)valueType).getLocaleDecimalFormat();
        } else if (valueType instanceof IntValueType) {
            return ((IntValueType)valueType).getLocaleDecimalFormat();
        } else {
            return DecimalsFormat.NO_FRACTION.getLocaleDecimalFormat();
        }
    }

    public MeasurementUnit getUnits() {
        // Lazily replaces a null unit (for example one read back as -1 from a parcel) with None,
        // updating the field itself.
        if (units == null) {
            units = MeasurementUnit.None;
        }
        return units;
    }

    public BaseValueType<?> getValueType() {
        return valueType;
    }

    public float getWidgetMax() {
        // Uses 255 as the maximum when the value type is neither double nor integer.
        return getWidgetMax(255);
    }

    /**
     * Same type checks as getWidgetMax, but returns double so a DoubleValueType bound is not
     * narrowed to float.
     */
    public double getWidgetMaxDouble() {
        if (valueType instanceof DoubleValueType) {
            return ((DoubleValueType)valueType).getMax();
        } else if (valueType instanceof IntValueType) {
            return ((IntValueType)valueType).getMax();
        } else {
            return 255d;
        }
    }

    public float getWidgetMin() {
        // Uses 0 as the minimum when the value type is neither double nor integer.
        return getWidgetMin(0);
    }

    public double getWidgetMinDouble() {
        if (valueType instanceof DoubleValueType) {
            return ((DoubleValueType)valueType).getMin();
        } else if (valueType instanceof IntValueType) {
            return ((IntValueType)valueType).getMin();
        } else {
            return 0d;
        }
    }

    /**
     * Example: an IntValueType with min 0 and max 1023 gives 1023; with no numeric value type it
     * gives 255 - 0 = 255.
     */
    public float getWidgetRange() {
        return getWidgetMax() - getWidgetMin();
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), units, valueType);
    }

    @Override
    public void set(BaseDataStream dataStream) {
        super.set(dataStream);
        // Only a ValueDataStream source supplies the value type and unit; any other source leaves
        // both fields as they were.
        if (dataStream instanceof ValueDataStream) {
            ValueDataStream datastream = (ValueDataStream)dataStream;
            this.valueType = datastream.valueType == null ? null : datastream.valueType.copy();
            this.units = datastream.units;
        }
    }

    public void setUnits(MeasurementUnit units) {
        this.units = Objects.requireNonNullElse(units, MeasurementUnit.None);
    }

    public void setValueType(BaseValueType<?> valueType) {
        // Stores the reference as given, so later changes to that object show through this stream.
        this.valueType = valueType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.valueType, flags);
        // Null unit is written as -1, matching the check in the Parcel constructor.
        dest.writeInt(this.units == null ? -1 : this.units.ordinal());
    }

    /**
     * defaultValue is returned only when the value type is neither DoubleValueType nor
     * IntValueType; a double bound is narrowed to float.
     */
    public float getWidgetMax(int defaultValue) {
        if (valueType instanceof DoubleValueType) {
            return (float)((DoubleValueType)valueType).getMax();
        } else if (valueType instanceof IntValueType) {
            return ((IntValueType)valueType).getMax();
        } else {
            return defaultValue;
        }
    }

    public float getWidgetMin(int defaultValue) {
        if (valueType instanceof DoubleValueType) {
            return (float)((DoubleValueType)valueType).getMin();
        } else if (valueType instanceof IntValueType) {
            return ((IntValueType)valueType).getMin();
        } else {
            return defaultValue;
        }
    }

}
