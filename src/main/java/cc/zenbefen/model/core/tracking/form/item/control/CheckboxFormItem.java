/*
 * Checkbox form item with a label and a checked-by-default flag, both appended after the
 * control-item fields. The flag is written with writeBoolean on API level Q and later and as a 1
 * or 0 byte before that. The reader makes the same SDK check, so it always uses the same encoding
 * as the writer on the same device. Both constructors fix the type to CHECKBOX.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Build;
import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import io.gsonfire.annotations.ExcludeByValue;

public final class CheckboxFormItem extends BaseControlFormItem {
    public static final Creator<CheckboxFormItem> CREATOR = new Creator<CheckboxFormItem>() {
        @Override
        public CheckboxFormItem createFromParcel(Parcel in) {
            return new CheckboxFormItem(in);
        }

        @Override
        public CheckboxFormItem[] newArray(int size) {
            return new CheckboxFormItem[size];
        }
    };
    private String label;
    /**
     * Gsonfire may omit this flag from the JSON, depending on its value, as decided by
     * ExcludeFalseBooleanStrategy.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean checkedByDefault;

    public String getLabel() {
        return label;
    }

    public boolean isCheckedByDefault() {
        return checkedByDefault;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(label);
        // The version check must match the one in the Parcel constructor, because changing only
        // one side would make the reader decode the flag with a different encoding than the one
        // written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(checkedByDefault);
        } else {
            dest.writeByte((byte) (checkedByDefault ? 1 : 0));
        }
    }

    public CheckboxFormItem(int id, String name, boolean isRequired, String label, String description, boolean checkedByDefault) {
        super(id, FormItemType.CHECKBOX, name, isRequired, description);
        this.label = label;
        this.checkedByDefault = checkedByDefault;
    }

    /**
     * This no-argument constructor sets only the type, so the label is null and checkedByDefault
     * is false.
     */
    public CheckboxFormItem() {
        super(FormItemType.CHECKBOX);
    }

    private CheckboxFormItem(Parcel in) {
        super(in);
        label = in.readString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkedByDefault = in.readBoolean();
        } else {
            // Any nonzero byte reads as true, while the writer only ever produces 1 or 0.
            checkedByDefault = in.readByte() != 0;
        }
    }

}
