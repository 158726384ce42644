/*
 * Stores a single long time as a MetaField of type Time, carrying it through the copy constructor,
 * copy and parcels. The parcel constructor reads the long right after the base-class data,
 * matching the order in writeToParcel.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

public class TimeMetaField extends MetaField {

    public static final Parcelable.Creator<TimeMetaField> CREATOR =
            new Parcelable.Creator<TimeMetaField>() {
                public TimeMetaField createFromParcel(Parcel source) {
                    return new TimeMetaField(source);
                }

                public TimeMetaField[] newArray(int size) {
                    return new TimeMetaField[size];
                }
            };

    public TimeMetaField() {
        super(MetaFieldType.Time);
    }

    public TimeMetaField(int id) {
        super(MetaFieldType.Time, id);
    }

    public TimeMetaField(TimeMetaField textMetaField) {
        super(textMetaField);
        this.time = textMetaField.time;
    }

    private TimeMetaField(Parcel p) {
        super(p);
        this.time = p.readLong();
    }

    /**
     * Defaults to 0 until it is set, copied in or read from a parcel.
     */
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void copy(MetaField metaField) {
        // Only TimeMetaField sources are copied, and only their time; base-class fields stay
        // unchanged because super.copy is not called.
        if (metaField instanceof TimeMetaField) {
            TimeMetaField newMetaField = (TimeMetaField) metaField;
            this.time = newMetaField.time;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality needs both the base-class fields and the time value to match.
        if (!super.equals(o)) return false;

        TimeMetaField that = (TimeMetaField) o;

        return time == that.time;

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
}
