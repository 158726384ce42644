package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

/**
 * A meta field of type Range holding two long bounds, from and to. The setters accept any pair,
 * and nothing here checks that from is less than or equal to to.
 */
public class RangeTimeMetaField extends MetaField {

    /**
     * Both bounds default to 0 until set.
     */
    private long from;
    private long to;

    public RangeTimeMetaField() {
        super(MetaFieldType.Range);
    }

    public RangeTimeMetaField(int id) {
        super(MetaFieldType.Range, id);
    }

    public RangeTimeMetaField(RangeTimeMetaField metaField) {
        super(metaField);
        this.from = metaField.from;
        this.to = metaField.to;
    }

    /**
     * Copies both bounds from another RangeTimeMetaField and leaves base-class state alone.
     * Arguments of any other type are ignored.
     */
    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof RangeTimeMetaField) {
            RangeTimeMetaField copyMetaField = (RangeTimeMetaField) metaField;
            this.from = copyMetaField.from;
            this.to = copyMetaField.to;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RangeTimeMetaField that = (RangeTimeMetaField) o;
        // Two ranges are equal when the base fields and both bounds match exactly.
        return from == that.from && to == that.to;
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setTo(long to) {
        this.to = to;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Bounds are written after the base data, from first, and read back in that same order by
        // the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.from);
        dest.writeLong(this.to);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private RangeTimeMetaField(Parcel in) {
        super(in);
        this.from = in.readLong();
        this.to = in.readLong();
    }

    public static final Parcelable.Creator<RangeTimeMetaField> CREATOR = new Parcelable.Creator<RangeTimeMetaField>() {
        @Override
        public RangeTimeMetaField createFromParcel(Parcel source) {
            return new RangeTimeMetaField(source);
        }

        @Override
        public RangeTimeMetaField[] newArray(int size) {
            return new RangeTimeMetaField[size];
        }
    };

}
