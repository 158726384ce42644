/*
 * Parcelable question-and-answer value typed QNA_VALUE that stores one boolean per answer option,
 * so {true, false, true} marks the first and third options. It is valid whenever the array is
 * non-null.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public class QNAFormValueItem extends BaseFormValueItem {

    private final boolean[] selectedOptions;

    /**
     * Hands out the internal array, not a copy.
     */
    public boolean[] getSelectedOptions() {
        return selectedOptions;
    }

    @Override
    public boolean isValid() {
        return selectedOptions != null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // This is a length-prefixed write. createBooleanArray in the parcel constructor reverses
        // it and returns null for a null array.
        parcel.writeBooleanArray(selectedOptions);
    }

    public QNAFormValueItem(int id, boolean[] selectedOptions) {
        super(id, FormValueItemType.QNA_VALUE);
        this.selectedOptions = selectedOptions;
    }

    /**
     * Required static CREATOR; newArray returns an array filled with nulls.
     */
    public static final Creator<QNAFormValueItem> CREATOR = new Creator<QNAFormValueItem>() {
        @Override
        public QNAFormValueItem createFromParcel(Parcel parcel) {
            return new QNAFormValueItem(parcel);
        }

        @Override
        public QNAFormValueItem[] newArray(int i) {
            return new QNAFormValueItem[i];
        }
    };

    private QNAFormValueItem(Parcel parcel) {
        super(parcel);
        selectedOptions = parcel.createBooleanArray();
    }

}
