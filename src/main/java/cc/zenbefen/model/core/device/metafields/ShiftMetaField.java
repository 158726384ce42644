package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

/**
 * A meta field of type Shift holding an array of Shift intervals. The copy constructor and copy
 * both deep-copy the array into new Shift objects. They turn a null source array into an empty
 * one, so the copy never holds null. The array is parceled as a typed array and rebuilt with
 * Shift.CREATOR.
 */
public class ShiftMetaField extends MetaField {

    public ShiftMetaField() {
        super(MetaFieldType.Shift);
    }

    public ShiftMetaField(int id) {
        super(MetaFieldType.Shift, id);
    }

    public ShiftMetaField(ShiftMetaField metaField) {
        super(metaField);

        // The field initializer below runs right after super(metaField) and before this body, so
        // the body overwrites that default in both branches.
        if (metaField.shifts == null) {
            this.shifts = new Shift[0];
            return;
        }

        int size = metaField.shifts.length;
        this.shifts = new Shift[size];
        // Each slot is filled by index, so walking from the end gives the same order as the source
        // array.
        for (int i = size - 1; i >= 0; i--) {
            this.shifts[i] = new Shift(metaField.shifts[i]);
        }
    }

    /**
     * Defaults to an empty array. An unparceled instance can still hold null if a null array was
     * written.
     */
    private Shift[] shifts = new Shift[0];

    @Override
    public void copy(MetaField metaField) {
        // Base-class state is copied first, then the shifts are replaced with new Shift objects,
        // one per source entry.
        super.copy(metaField);
        if (metaField instanceof ShiftMetaField) {
            ShiftMetaField copyMetaField = (ShiftMetaField) metaField;

            if (copyMetaField.shifts == null) {
                this.shifts = new Shift[0];
                return;
            }

            this.shifts = new Shift[copyMetaField.shifts.length];

            for (int i = copyMetaField.shifts.length - 1; i >= 0; i--) {
                this.shifts[i] = new Shift(copyMetaField.shifts[i]);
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
        // writeTypedArray records the length and each Shift's own fields. createTypedArray in the
        // Parcel constructor relies on that layout.
        dest.writeTypedArray(this.shifts, flags);
    }

    protected ShiftMetaField(Parcel in) {
        super(in);
        this.shifts = in.createTypedArray(Shift.CREATOR);
    }

    public static final Parcelable.Creator<ShiftMetaField> CREATOR = new Parcelable.Creator<ShiftMetaField>() {
        @Override
        public ShiftMetaField createFromParcel(Parcel source) {
            return new ShiftMetaField(source);
        }

        @Override
        public ShiftMetaField[] newArray(int size) {
            return new ShiftMetaField[size];
        }
    };

}
