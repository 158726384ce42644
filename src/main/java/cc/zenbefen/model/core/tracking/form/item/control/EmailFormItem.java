/*
 * Email input form item carrying a hint and a default value, written as two strings after the
 * control-item fields, hint first, and read back in the same order. Both constructors fix the type
 * to EMAIL, so the type never comes from the caller.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class EmailFormItem extends BaseControlFormItem {
    public static final Creator<EmailFormItem> CREATOR = new Creator<EmailFormItem>() {
        @Override
        public EmailFormItem createFromParcel(Parcel in) {
            return new EmailFormItem(in);
        }

        @Override
        public EmailFormItem[] newArray(int size) {
            return new EmailFormItem[size];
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
     * In the parameter list, description comes before hint and defaultValue, unlike the date,
     * dropdown and number items, which take description last.
     */
    public EmailFormItem(int id, String name, boolean isRequired, String description, String hint, String defaultValue) {
        super(id, FormItemType.EMAIL, name, isRequired, description);
        this.hint = hint;
        this.defaultValue = defaultValue;
    }

    /**
     * This no-argument constructor leaves hint, defaultValue, name and description null.
     */
    public EmailFormItem() {
        super(FormItemType.EMAIL);
    }

    private EmailFormItem(Parcel in) {
        super(in);
        hint = in.readString();
        defaultValue = in.readString();
    }

}
