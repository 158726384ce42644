/*
 * Time control of type TIME holding a timestamp and a flag for filling in the current time. Both
 * values are set by the full constructor and move through a Parcel after the base fields. For JSON
 * via gson-fire, the flag is excluded from output whenever ExcludeFalseBooleanStrategy rejects its
 * value.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import io.gsonfire.annotations.ExcludeByValue;

public final class TimeFormItem extends BaseControlFormItem {

    /**
     * gson-fire consults ExcludeFalseBooleanStrategy with this field's value to decide whether to
     * omit the field from serialized output.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean setCurrentTime;
    private long ts;

    /**
     * Parameter order differs from the field order: ts comes before setCurrentTime here, and key
     * is last.
     */
    public TimeFormItem(int id, String label, boolean required, long ts, boolean setCurrentTime, String key) {
        super(id, FormItemType.TIME, label, required, key);
        this.setCurrentTime = setCurrentTime;
        this.ts = ts;
    }

    /**
     * Leaves setCurrentTime false and ts 0 until set by other means.
     */
    public TimeFormItem() {
        super(FormItemType.TIME);
    }

    /**
     * Mirrors writeToParcel: the flag byte comes before the long; any nonzero byte reads as true,
     * so 1 gives true and 0 gives false.
     */
    private TimeFormItem(Parcel in) {
        super(in);
        this.setCurrentTime = in.readByte() != 0;
        this.ts = in.readLong();
    }

    public static final Parcelable.Creator<TimeFormItem> CREATOR = new Parcelable.Creator<TimeFormItem>() {
        @Override
        public TimeFormItem createFromParcel(Parcel in) {
            return new TimeFormItem(in);
        }

        @Override
        public TimeFormItem[] newArray(int size) {
            return new TimeFormItem[size];
        }
    };

    public long getTs() {
        return ts;
    }

    public boolean isSetCurrentTime() {
        return setCurrentTime;
    }

    /**
     * Boolean travels as one byte (true becomes 1, false becomes 0), then ts as a long; this order
     * must stay in step with the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.setCurrentTime ? 1 : 0));
        dest.writeLong(this.ts);
    }
}
