/*
 * Holds an array of Shift entries as a MetaField of type Shift. Both the copy constructor and copy
 * build a new array with a new Shift per element, so the two fields do not share Shift objects
 * afterwards, and a null source array becomes an empty one. Parceling writes the base fields and
 * then the typed array, which the protected parcel constructor reads back with Shift.CREATOR.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

public class ShiftMetaField extends MetaField {

    public static final Parcelable.Creator<ShiftMetaField> CREATOR =
            new Parcelable.Creator<ShiftMetaField>() {
                public ShiftMetaField createFromParcel(Parcel source) {
                    return new ShiftMetaField(source);
                }

                public ShiftMetaField[] newArray(int size) {
                    return new ShiftMetaField[size];
                }
            };

    public ShiftMetaField() {
        super(MetaFieldType.Shift);
    }

    public ShiftMetaField(int id) {
        super(MetaFieldType.Shift, id);
    }

    public ShiftMetaField(ShiftMetaField source) {
        super(source);
        final Shift[] inShifts = source.shifts;
        // A null array on the source becomes an empty one, so this path does not hand a null
        // shifts array to the new instance.
        if (inShifts == null) {
            this.shifts = new Shift[0];
        } else {
            this.shifts = new Shift[inShifts.length];
            // Walking from the last index down fills the same slots a forward loop would; the
            // order has no effect on the result.
            for (int i = source.shifts.length - 1; i >= 0; i--) {
                this.shifts[i] = new Shift(source.shifts[i]);
            }
        }
    }

    protected ShiftMetaField(Parcel p) {
        super(p);
        this.shifts = p.createTypedArray(Shift.CREATOR);
    }

    private Shift[] shifts = new Shift[0];

    @Override
    public void copy(MetaField metaField) {
        // Base-class state is copied first for any source; the shifts are replaced only when the
        // source is also a ShiftMetaField.
        super.copy(metaField);
        if (metaField instanceof ShiftMetaField) {
            ShiftMetaField newField = (ShiftMetaField) metaField;
            final Shift[] inShifts = newField.shifts;
            if (inShifts == null) {
                this.shifts = new Shift[0];
            } else {
                this.shifts = new Shift[inShifts.length];
                for (int i = newField.shifts.length - 1; i >= 0; i--) {
                    this.shifts[i] = new Shift(newField.shifts[i]);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.shifts, flags);
    }

}
