/*
 * Parcelable multi-line text answer typed MULTILINE_INPUT_VALUE. The text is written as a string
 * after the base fields and read back in that order.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public class MultiLineInputFormValueItem extends BaseFormValueItem {

    private final String value;

    public String getValue() {
        return value;
    }

    @Override
    public boolean isValid() {
        // Only null is invalid, so an empty string or text made only of whitespace still passes.
        return value != null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // writeString accepts null and readString then returns null, so an invalid item stays
        // invalid after a round trip.
        parcel.writeString(value);
    }

    public MultiLineInputFormValueItem(int id, String value) {
        super(id, FormValueItemType.MULTILINE_INPUT_VALUE);
        this.value = value;
    }

    /**
     * This static CREATOR is required by the Android Parcelable contract for rebuilding items.
     */
    public static final Creator<MultiLineInputFormValueItem> CREATOR = new Creator<MultiLineInputFormValueItem>() {
        @Override
        public MultiLineInputFormValueItem createFromParcel(Parcel parcel) {
            return new MultiLineInputFormValueItem(parcel);
        }

        @Override
        public MultiLineInputFormValueItem[] newArray(int i) {
            return new MultiLineInputFormValueItem[i];
        }
    };

    private MultiLineInputFormValueItem(Parcel parcel) {
        super(parcel);
        value = parcel.readString();
    }

}
