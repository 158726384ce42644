/*
 * A number meta field that can also carry a MeasurementUnit. When the unit has a non-empty suffix,
 * the base class's number text is extended with that suffix, formatted by WidgetDisplayValue. The
 * unit travels through parcels as a Serializable after the base-class data.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cc.zenbefen.model.core.device.MetaFieldType;
import cc.zenbefen.model.core.enums.MeasurementUnit;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;

public class MeasurementUnitMetaField extends AbstractNumberMetaField {

    /**
     * May be null. Only the copy constructor and the parcel constructor set it.
     */
    private MeasurementUnit units;

    public MeasurementUnitMetaField() {
        super(MetaFieldType.Measurement);
    }

    public MeasurementUnitMetaField(int id) {
        super(MetaFieldType.Measurement, id);
    }

    public MeasurementUnitMetaField(MeasurementUnitMetaField metaField) {
        super(metaField);
        this.units = metaField.units;
    }

    /**
     * Adds a reference comparison of units on top of the base-class equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        MeasurementUnitMetaField that = (MeasurementUnitMetaField) o;
        if (units != that.units) return false;
        return super.equals(o);
    }

    /**
     * Without a unit or suffix the base text is returned as is. Otherwise it is placed in a
     * SpannableStringBuilder so that any spans in the base text or the formatted suffix survive
     * the append.
     */
    @Override
    public CharSequence getAsText(boolean isAppearance) {
        if (units != null && !TextUtils.isEmpty(units.getSuffix())) {
            SpannableStringBuilder sb = new SpannableStringBuilder(super.getAsText(isAppearance));
            sb.append(WidgetDisplayValue.Companion.formatSuffix(units.getSuffix(), null));
            return sb;
        } else {
            return super.getAsText(isAppearance);
        }
    }

    public MeasurementUnit getUnits() {
        return units;
    }

    /**
     * The unit is written after the base fields. The Parcel constructor reads it back in the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.units);
    }

    private MeasurementUnitMetaField(Parcel in) {
        super(in);
        this.units = (MeasurementUnit) in.readSerializable();
    }

    public static final Parcelable.Creator<MeasurementUnitMetaField> CREATOR = new Parcelable.Creator<MeasurementUnitMetaField>() {
        @Override
        public MeasurementUnitMetaField createFromParcel(Parcel source) {
            return new MeasurementUnitMetaField(source);
        }

        @Override
        public MeasurementUnitMetaField[] newArray(int size) {
            return new MeasurementUnitMetaField[size];
        }
    };

}
