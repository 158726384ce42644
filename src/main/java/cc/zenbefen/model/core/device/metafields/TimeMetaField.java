/*
 * Stores a time value as a long alongside the common meta field data. copy transfers that long,
 * equals compares it, and it is written to a Parcel after the superclass data.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

public class TimeMetaField extends MetaField {

    private long time;

    public TimeMetaField() {
        super(MetaFieldType.Time);
    }

    public TimeMetaField(int id) {
        super(MetaFieldType.Time, id);
    }

    public TimeMetaField(TimeMetaField timeMetaField) {
        super(timeMetaField);
        this.time = timeMetaField.time;
    }

    /**
     * Takes the time only from another TimeMetaField; other field types leave this one unchanged.
     */
    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof TimeMetaField) {
            this.time = ((TimeMetaField) metaField).time;
        }
    }

    /**
     * Equal only to an object of exactly the same class whose superclass state is equal and whose
     * time matches; because getClass is compared, a subclass instance never equals a
     * TimeMetaField.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TimeMetaField that = (TimeMetaField) o;

        return time == that.time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    // ===========  Parcelable part ==========

    private TimeMetaField(Parcel in) {
        // Reads the long after the superclass data, mirroring the order in writeToParcel.
        super(in);
        this.time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.time);
    }

    public static final Creator<TimeMetaField> CREATOR = new Creator<TimeMetaField>() {
        @Override
        public TimeMetaField createFromParcel(Parcel source) {
            return new TimeMetaField(source);
        }

        @Override
        public TimeMetaField[] newArray(int size) {
            return new TimeMetaField[size];
        }
    };
}
