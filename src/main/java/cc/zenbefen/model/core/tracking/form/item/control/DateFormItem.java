/*
 * Date form item holding a long timestamp ts and a setCurrentDate flag, written after the
 * control-item fields, ts first. Unlike the checkbox item, the flag is always a byte: 1 for true
 * and 0 for false, and any nonzero byte reads back as true. Both constructors fix the type to
 * DATE.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import io.gsonfire.annotations.ExcludeByValue;

public final class DateFormItem extends BaseControlFormItem {
    public static final Creator<DateFormItem> CREATOR = new Creator<DateFormItem>() {
        @Override
        public DateFormItem createFromParcel(Parcel in) {
            return new DateFormItem(in);
        }

        @Override
        public DateFormItem[] newArray(int size) {
            return new DateFormItem[size];
        }
    };
    private long ts;
    /**
     * Gsonfire may leave this flag out of the JSON, depending on its value, as decided by
     * ExcludeFalseBooleanStrategy.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean setCurrentDate;

    public long getTs() {
        return ts;
    }

    public boolean isSetCurrentDate() {
        return setCurrentDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(ts);
        dest.writeByte((byte) (setCurrentDate ? 1 : 0));
    }

    public DateFormItem(int id, String name, boolean isRequired, long ts, boolean setCurrentDate, String description) {
        super(id, FormItemType.DATE, name, isRequired, description);
        this.ts = ts;
        this.setCurrentDate = setCurrentDate;
    }

    /**
     * This no-argument constructor leaves ts at 0 and setCurrentDate false.
     */
    public DateFormItem() {
        super(FormItemType.DATE);
    }

    private DateFormItem(Parcel in) {
        super(in);
        ts = in.readLong();
        // Fields are read in the same order they were written, ts before the flag, after the base
        // and description fields.
        setCurrentDate = in.readByte() != 0;
    }

}
