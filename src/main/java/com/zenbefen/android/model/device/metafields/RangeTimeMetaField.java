/*
 * Keeps a pair of long values, from and to, as a MetaField of type Range, and moves them through
 * parcels, the copy constructor and copy. writeToParcel writes the base fields, then from, then
 * to, and the parcel constructor reads them back in the same order, so reordering either side
 * would swap or corrupt the bounds.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

public class RangeTimeMetaField extends MetaField {

    public static final Parcelable.Creator<RangeTimeMetaField> CREATOR =
            new Parcelable.Creator<RangeTimeMetaField>() {
                public RangeTimeMetaField createFromParcel(Parcel source) {
                    return new RangeTimeMetaField(source);
                }

                public RangeTimeMetaField[] newArray(int size) {
                    return new RangeTimeMetaField[size];
                }
            };

    public RangeTimeMetaField() {
        super(MetaFieldType.Range);
    }

    public RangeTimeMetaField(int id) {
        super(MetaFieldType.Range, id);
    }

    private RangeTimeMetaField(Parcel p) {
        super(p);
        from = p.readLong();
        to = p.readLong();
    }

    public RangeTimeMetaField(RangeTimeMetaField source) {
        super(source);
        this.from = source.from;
        this.to = source.to;
    }

    /**
     * Both bounds are stored exactly as given; neither the setters nor the constructors check that
     * from is not after to, and both default to 0.
     */
    private long from;
    private long to;

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof RangeTimeMetaField) {
            RangeTimeMetaField newMetaField = (RangeTimeMetaField) metaField;
            this.from = newMetaField.from;
            this.to = newMetaField.to;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two ranges are equal only when the base-class fields and both bounds match.
        if (!super.equals(o)) return false;

        RangeTimeMetaField that = (RangeTimeMetaField) o;

        if (from != that.from) return false;
        if (to != that.to) return false;

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(from);
        dest.writeLong(to);
    }
}
