/*
 * Parcelable dropdown answer kept as one boolean per option and typed DROPDOWN_VALUE. It is valid
 * whenever the array exists, even if it is empty or no flag is true.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public class DropdownFormValueItem extends BaseFormValueItem {

    private final boolean[] selectedOptions;

    /**
     * This returns the stored array itself, so writes by a caller change this item.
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
        // Writes the length and then each flag. A null array comes back as null, so isValid gives
        // the same result after unparcelling.
        parcel.writeBooleanArray(selectedOptions);
    }

    public DropdownFormValueItem(int id, boolean[] selectedOptions) {
        super(id, FormValueItemType.DROPDOWN_VALUE);
        this.selectedOptions = selectedOptions;
    }

    public static final Creator<DropdownFormValueItem> CREATOR = new Creator<DropdownFormValueItem>() {
        @Override
        public DropdownFormValueItem createFromParcel(Parcel parcel) {
            return new DropdownFormValueItem(parcel);
        }

        @Override
        public DropdownFormValueItem[] newArray(int i) {
            return new DropdownFormValueItem[i];
        }
    };

    private DropdownFormValueItem(Parcel parcel) {
        super(parcel);
        selectedOptions = parcel.createBooleanArray();
    }

}
