/*
 * Multi-line text input form item carrying a hint and a default value, written as two strings
 * after the control-item fields, hint first, and read back in the same order. Both constructors
 * fix the type to MULTILINE_INPUT, which getValueType maps to MULTILINE_INPUT_VALUE.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class MultiLineInputFormItem extends BaseControlFormItem {
    public static final Creator<MultiLineInputFormItem> CREATOR = new Creator<MultiLineInputFormItem>() {
        @Override
        public MultiLineInputFormItem createFromParcel(Parcel in) {
            return new MultiLineInputFormItem(in);
        }

        @Override
        public MultiLineInputFormItem[] newArray(int size) {
            return new MultiLineInputFormItem[size];
        }
    };
    private String hint;
    private String defaultValue;

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getHint() {
        return hint;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(hint);
        dest.writeString(defaultValue);
    }

    /**
     * Description comes before hint and defaultValue, matching the email and phone constructors.
     */
    public MultiLineInputFormItem(int id, String name, boolean isRequired, String description, String hint, String defaultValue) {
        super(id, FormItemType.MULTILINE_INPUT, name, isRequired, description);
        this.hint = hint;
        this.defaultValue = defaultValue;
    }

    /**
     * This no-argument constructor sets only the type, so hint and defaultValue are null.
     */
    public MultiLineInputFormItem() {
        super(FormItemType.MULTILINE_INPUT);
    }

    private MultiLineInputFormItem(Parcel in) {
        super(in);
        hint = in.readString();
        defaultValue = in.readString();
    }

}
