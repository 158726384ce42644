/*
 * Parcelable time-of-day answer typed TIME_VALUE. It holds a LocalTime with no date or zone and is
 * valid only when the time is non-null.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

import java.time.LocalTime;

public class TimeFormValueItem extends BaseFormValueItem {

    private final LocalTime time;

    public LocalTime getTime() {
        return time;
    }

    @Override
    public boolean isValid() {
        return time != null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // A LocalTime such as 09:30 is written through Java serialization after the base fields.
        parcel.writeSerializable(time);
    }

    public TimeFormValueItem(int id, LocalTime time) {
        super(id, FormValueItemType.TIME_VALUE);
        this.time = time;
    }

    /**
     * Required CREATOR; createFromParcel goes through the private parcel constructor.
     */
    public static final Creator<TimeFormValueItem> CREATOR = new Creator<TimeFormValueItem>() {
        @Override
        public TimeFormValueItem createFromParcel(Parcel parcel) {
            return new TimeFormValueItem(parcel);
        }

        @Override
        public TimeFormValueItem[] newArray(int i) {
            return new TimeFormValueItem[i];
        }
    };

    private TimeFormValueItem(Parcel parcel) {
        super(parcel);
        // The cast matches the LocalTime that writeToParcel stored in this slot.
        time = (LocalTime) parcel.readSerializable();
    }

}
