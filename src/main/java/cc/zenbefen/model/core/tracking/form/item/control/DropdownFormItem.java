/*
 * Dropdown form item with an array of option strings and a multiple-selection flag, both appended
 * after the control-item fields. writeStringArray stores the length before the strings, and
 * createStringArray rebuilds an array of that length, so a null options array comes back as null.
 * The flag uses writeBoolean on API level Q and later and a 1 or 0 byte below that, with the same
 * check on the reading side.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Build;
import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import io.gsonfire.annotations.ExcludeByValue;

public final class DropdownFormItem extends BaseControlFormItem {
    public static final Creator<DropdownFormItem> CREATOR = new Creator<DropdownFormItem>() {
        @Override
        public DropdownFormItem createFromParcel(Parcel in) {
            return new DropdownFormItem(in);
        }

        @Override
        public DropdownFormItem[] newArray(int size) {
            return new DropdownFormItem[size];
        }
    };
    private String[] options;
    /**
     * Gsonfire may omit this flag from the JSON, depending on its value, as decided by
     * ExcludeFalseBooleanStrategy.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean allowMultipleSelection;

    public String[] getOptions() {
        return options;
    }

    public boolean isAllowMultipleSelection() {
        return allowMultipleSelection;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(options);
        // This branch must mirror the one in the Parcel constructor so the flag is read back with
        // the encoding used to write it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(allowMultipleSelection);
        } else {
            dest.writeByte((byte) (allowMultipleSelection ? 1 : 0));
        }
    }

    public DropdownFormItem(int id, String name, boolean isRequired, String[] options, boolean allowMultipleSelection, String description) {
        super(id, FormItemType.DROPDOWN, name, isRequired, description);
        // The caller's array is kept by reference, so later changes to it are also visible through
        // getOptions.
        this.options = options;
        this.allowMultipleSelection = allowMultipleSelection;
    }

    public DropdownFormItem() {
        // This no-argument constructor leaves options null and allowMultipleSelection false.
        super(FormItemType.DROPDOWN);
    }

    private DropdownFormItem(Parcel in) {
        super(in);
        options = in.createStringArray();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            allowMultipleSelection = in.readBoolean();
        } else {
            allowMultipleSelection = in.readByte() != 0;
        }
    }

}
