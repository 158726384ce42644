/*
 * Holds a numeric meta field: a double value plus float min, max and step, which default to 0, 255
 * and 1. The value is rendered through the FRACTION_2 decimal format, range-checked by validate
 * and carried across an Android Parcel. copy takes the value from another number field, or parses
 * it from a TextMetaField, and leaves the bounds and step untouched. The parcel constructor reads
 * value, min, max and step in the same order writeToParcel writes them.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;
import app.util2.NumberParser;

public abstract class AbstractNumberMetaField extends MetaField {

    private float min = 0;
    private float max = 255;
    private double value;
    private float step = 1;

    AbstractNumberMetaField(MetaFieldType type) {
        super(type);
    }

    @Override
    public void copy(MetaField field) {
        if (field instanceof AbstractNumberMetaField) {
            AbstractNumberMetaField metaField = (AbstractNumberMetaField) field;
            // Only the value moves; min, max and step stay those of this field, so the copied
            // value may fall outside them.
            this.value = metaField.value;
        } else if (field instanceof TextMetaField) {
            AbstractTextMetaField metaField = (AbstractTextMetaField) field;
            // The text value is converted by NumberParser.parseDouble, with this field's min given
            // as the second argument.
            this.value = NumberParser.parseDouble(metaField.getValue(), min);
        }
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

        AbstractNumberMetaField that = (AbstractNumberMetaField) o;

        // Float.compare and Double.compare treat NaN as equal to itself and 0.0 as different from
        // -0.0, unlike ==.
        return Float.compare(that.min, min) == 0 && Float.compare(that.max, max) == 0 && Double.compare(that.value, value) == 0 && Float.compare(that.step, step) == 0;
    }

    @Override
    public CharSequence getAsText(boolean isPrettyFormatting) {
        // The isPrettyFormatting flag is not used; every value goes through the same shared
        // format.
        return DecimalsFormat.FRACTION_2.getDecimalFormat().format(value);
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getStep() {
        return step;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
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

    @Override
    public boolean validate() {
        // Equal bounds switch off the range check: with min = max = 0, any value passes.
        if (min == max) {
            return true;
        }
        // Both bounds are inclusive, and step is not checked: with the defaults 0 and 255, 255
        // passes and 255.5 fails, while a NaN value passes because both comparisons are false.
        return !(value < min || value > max);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(value);
        dest.writeFloat(min);
        dest.writeFloat(max);
        dest.writeFloat(step);
    }

    AbstractNumberMetaField(MetaFieldType type, int id) {
        super(type, id);
    }

    AbstractNumberMetaField(AbstractNumberMetaField that) {
        super(that);
        this.min = that.min;
        this.max = that.max;
        this.value = that.value;
        this.step = that.step;
    }

    AbstractNumberMetaField(Parcel in) {
        super(in);
        this.value = in.readDouble();
        this.min = in.readFloat();
        this.max = in.readFloat();
        this.step = in.readFloat();
    }
}
