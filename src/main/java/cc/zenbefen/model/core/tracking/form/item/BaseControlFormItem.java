/*
 * Adds an optional description to a form item, and the subclasses that carry input controls build
 * on it. The description is appended after the base fields in the parcel, so subclasses must call
 * super first and then write or read their own fields in matching order.
 */
package cc.zenbefen.model.core.tracking.form.item;

import android.os.Parcel;

public abstract class BaseControlFormItem extends BaseFormItem {
    private String description;

    public BaseControlFormItem(int id, FormItemType type, String name, boolean isRequired, String description) {
        super(id, type, name, isRequired);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(description);
    }

    public BaseControlFormItem(FormItemType type) {
        super(type);
    }

    protected BaseControlFormItem(Parcel in) {
        super(in);
        description = in.readString();
    }

}
