/*
 * Parcelable single-line text answer typed SINGLE_INPUT_VALUE, parcelled as the base fields
 * followed by one string.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public class SingleLineInputFormValueItem extends BaseFormValueItem {

    private final String value;

    public String getValue() {
        return value;
    }

    @Override
    public boolean isValid() {
        // Being non-null is the whole test, so an empty string is valid.
        return value != null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Null is written as a null string and read back as null, so validity is kept across a
        // round trip.
        parcel.writeString(value);
    }

    public SingleLineInputFormValueItem(int id, String value) {
        super(id, FormValueItemType.SINGLE_INPUT_VALUE);
        this.value = value;
    }

    public static final Creator<SingleLineInputFormValueItem> CREATOR = new Creator<SingleLineInputFormValueItem>() {
        @Override
        public SingleLineInputFormValueItem createFromParcel(Parcel parcel) {
            return new SingleLineInputFormValueItem(parcel);
        }

        @Override
        public SingleLineInputFormValueItem[] newArray(int i) {
            return new SingleLineInputFormValueItem[i];
        }
    };

    private SingleLineInputFormValueItem(Parcel parcel) {
        super(parcel);
        // This must run after super(parcel) so that the read position is already past id and type.
        value = parcel.readString();
    }

}
