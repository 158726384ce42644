/*
 * Parcelable checkbox value, always typed CHECKBOX_VALUE and always valid. The selection is
 * written after the base fields, as a boolean on Android 10 (Q) and later and as an int otherwise.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Build;
import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public class CheckboxFormValueItem extends BaseFormValueItem {

    private final boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // writeBoolean exists only from API level Q, so older devices fall back to an int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.writeBoolean(isSelected);
        } else {
            // True is written as 1 and false as 0.
            parcel.writeInt(isSelected ? 1 : 0);
        }
    }

    public CheckboxFormValueItem(int id, boolean isSelected) {
        super(id, FormValueItemType.CHECKBOX_VALUE);
        this.isSelected = isSelected;
    }

    public static final Creator<CheckboxFormValueItem> CREATOR = new Creator<CheckboxFormValueItem>() {
        @Override
        public CheckboxFormValueItem createFromParcel(Parcel parcel) {
            return new CheckboxFormValueItem(parcel);
        }

        @Override
        public CheckboxFormValueItem[] newArray(int i) {
            return new CheckboxFormValueItem[i];
        }
    };

    private CheckboxFormValueItem(Parcel parcel) {
        super(parcel);
        // This must take the same branch as writeToParcel so that the read matches what was
        // written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isSelected = parcel.readBoolean();
        } else {
            // Only 1 decodes as true, and any other int gives false.
            isSelected = parcel.readInt() == 1;
        }
    }

}
