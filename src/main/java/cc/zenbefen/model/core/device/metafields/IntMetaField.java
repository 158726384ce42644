/*
 * Integer field bounded by min and max with a step, defaulting to 0..255 in steps of 1. Values
 * arrive through setValue, the copy constructor, a Parcel, or copy, which converts from other
 * field kinds. validate checks the bounds and getAsText formats the value for display. The four
 * ints are written and read in a fixed order, and equals and hashCode both cover them together
 * with the base fields.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import app.util2.NumberParser;
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

public class IntMetaField extends MetaField {

    public static final Creator<IntMetaField> CREATOR = new Creator<IntMetaField>() {
        @Override
        public IntMetaField createFromParcel(Parcel in) {
            return new IntMetaField(in);
        }

        @Override
        public IntMetaField[] newArray(int size) {
            return new IntMetaField[size];
        }
    };

    /**
     * The defaults give a 0 to 255 range. No setters exist for min, max or step, so they change
     * only through copying or unparcelling.
     */
    private int min = 0;

    private int max = 255;

    private int value;

    private int step = 1;

    public IntMetaField() {
        super(MetaFieldType.Int);
    }

    public IntMetaField(int id) {
        super(MetaFieldType.Int, id);
    }

    public IntMetaField(IntMetaField intMetaField) {
        super(intMetaField);
        this.min = intMetaField.min;
        this.max = intMetaField.max;
        this.value = intMetaField.value;
        this.step = intMetaField.step;
    }

    /**
     * Reads min, max, value and step in the same order writeToParcel writes them.
     */
    protected IntMetaField(Parcel in) {
        super(in);
        this.min = in.readInt();
        this.max = in.readInt();
        this.value = in.readInt();
        this.step = in.readInt();
    }

    /**
     * Copies only the value, never the bounds or base fields. Text sources are matched as
     * TextMetaField but read through AbstractTextMetaField and parsed with NumberParser, with min
     * as the second argument. Number sources are narrowed with an (int) cast. Other field kinds
     * leave value unchanged.
     */
    @Override
    public void copy(MetaField copyFrom) {
        if (copyFrom instanceof IntMetaField) {
            IntMetaField metaField = (IntMetaField) copyFrom;
            this.value = metaField.value;
        } else if (copyFrom instanceof TextMetaField) {
            AbstractTextMetaField metaField = (AbstractTextMetaField) copyFrom;
            this.value = NumberParser.parseInt(metaField.getValue(), min);
        } else if (copyFrom instanceof AbstractNumberMetaField) {
            AbstractNumberMetaField metaField = (AbstractNumberMetaField) copyFrom;
            this.value = (int) metaField.getValue();
        }
    }

    /**
     * Formats the int with the FRACTION_2 decimal format and ignores isUnitRequired.
     */
    @Override
    public CharSequence getAsText(boolean isUnitRequired) {
        return DecimalsFormat.FRACTION_2.getDecimalFormat().format(value);
    }

    /**
     * Equal bounds switch off the range check, so with min=max=5 a value of 9 passes. Otherwise
     * both bounds are inclusive: with 0..255, 255 passes while 256 or -1 fails. Step is never
     * checked.
     */
    @Override
    public boolean validate() {
        if (min == max) {
            return true;
        }
        if (value < min) {
            return false;
        }
        if (value > max) {
            return false;
        }

        return true;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getValue() {
        return value;
    }

    public int getStep() {
        return step;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.min);
        dest.writeInt(this.max);
        dest.writeInt(this.value);
        dest.writeInt(this.step);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        IntMetaField that = (IntMetaField) o;

        if (min != that.min) return false;
        if (max != that.max) return false;
        if (value != that.value) return false;
        return step == that.step;
    }

    /**
     * Combines the base hash and the four ints with the usual multiply-by-31 pattern, covering the
     * same fields as equals.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + min;
        result = 31 * result + max;
        result = 31 * result + value;
        result = 31 * result + step;
        return result;
    }

    @Override
    public String toString() {
        return "AbstractNumberMetaField{"
                + "name=" + getName()
                + ", type=" + getType()
                + ", min=" + min
                + ", max=" + max
                + ", value=" + value
                + ", step=" + step
                + '}';
    }

    public void setValue(int value) {
        this.value = value;
    }

}
