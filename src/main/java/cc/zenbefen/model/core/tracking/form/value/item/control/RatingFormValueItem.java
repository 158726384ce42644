/*
 * Parcelable rating answer typed RATING_VALUE that holds a boxed Byte, so a rating fits in -128 to
 * 127 and null means unrated. Validity only needs a value to be present.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public class RatingFormValueItem extends BaseFormValueItem {

    /**
     * No range is enforced here beyond what a Byte can hold.
     */
    private final Byte value;

    public Byte getValue() {
        return value;
    }

    @Override
    public boolean isValid() {
        return value != null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // writeValue records a Byte tag, so readValue rebuilds a Byte and the cast in the parcel
        // constructor holds.
        parcel.writeValue(value);
    }

    public RatingFormValueItem(int id, Byte value) {
        super(id, FormValueItemType.RATING_VALUE);
        this.value = value;
    }

    public static final Creator<RatingFormValueItem> CREATOR = new Creator<RatingFormValueItem>() {
        @Override
        public RatingFormValueItem createFromParcel(Parcel parcel) {
            return new RatingFormValueItem(parcel);
        }

        @Override
        public RatingFormValueItem[] newArray(int i) {
            return new RatingFormValueItem[i];
        }
    };

    private RatingFormValueItem(Parcel parcel) {
        super(parcel);
        value = (Byte) parcel.readValue(getClass().getClassLoader());
    }

}
