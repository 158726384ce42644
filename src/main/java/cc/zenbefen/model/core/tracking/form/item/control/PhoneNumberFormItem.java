/*
 * Phone-number input form item carrying a hint and a default value, written as two strings after
 * the control-item fields, hint first, and read back in the same order. Both constructors fix the
 * type to PHONE_NUMBER, which maps to PHONE_NUMBER_VALUE.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class PhoneNumberFormItem extends BaseControlFormItem {
    public static final Creator<PhoneNumberFormItem> CREATOR = new Creator<PhoneNumberFormItem>() {
        @Override
        public PhoneNumberFormItem createFromParcel(Parcel in) {
            return new PhoneNumberFormItem(in);
        }

        @Override
        public PhoneNumberFormItem[] newArray(int size) {
            return new PhoneNumberFormItem[size];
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
     * Description comes before hint and defaultValue in the parameter list, matching the email and
     * multi-line constructors.
     */
    public PhoneNumberFormItem(int id, String name, boolean isRequired, String description, String hint, String defaultValue) {
        super(id, FormItemType.PHONE_NUMBER, name, isRequired, description);
        this.hint = hint;
        this.defaultValue = defaultValue;
    }

    /**
     * This no-argument constructor sets only the type, so hint and defaultValue are null.
     */
    public PhoneNumberFormItem() {
        super(FormItemType.PHONE_NUMBER);
    }

    private PhoneNumberFormItem(Parcel in) {
        super(in);
        hint = in.readString();
        defaultValue = in.readString();
    }

}
