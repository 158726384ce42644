/*
 * Parcelable date answer holding a ZonedDateTime, typed DATE_VALUE, and valid only when the
 * timestamp is non-null. The timestamp goes through Java serialization after the base fields.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

import java.time.ZonedDateTime;

public class DateFormValueItem extends BaseFormValueItem {

    private final ZonedDateTime ts;

    public ZonedDateTime getTs() {
        return ts;
    }

    @Override
    public boolean isValid() {
        return ts != null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Java serialization keeps the zone along with the date and time.
        parcel.writeSerializable(ts);
    }

    public DateFormValueItem(int id, ZonedDateTime ts) {
        super(id, FormValueItemType.DATE_VALUE);
        this.ts = ts;
    }

    /**
     * Android looks up this static CREATOR to rebuild the item from a Parcel.
     */
    public static final Creator<DateFormValueItem> CREATOR = new Creator<DateFormValueItem>() {
        @Override
        public DateFormValueItem createFromParcel(Parcel parcel) {
            return new DateFormValueItem(parcel);
        }

        @Override
        public DateFormValueItem[] newArray(int i) {
            return new DateFormValueItem[i];
        }
    };

    private DateFormValueItem(Parcel parcel) {
        super(parcel);
        // The cast matches the ZonedDateTime that writeToParcel stored in this slot.
        ts = (ZonedDateTime) parcel.readSerializable();
    }
}
