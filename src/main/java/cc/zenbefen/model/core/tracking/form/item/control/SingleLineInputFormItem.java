/*
 * Single-line text input control of type SINGLE_INPUT that carries a hint and a default value
 * alongside the base control fields. The full constructor sets both extras. The parcel constructor
 * and writeToParcel move them through a Parcel in a fixed order after the base fields.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class SingleLineInputFormItem extends BaseControlFormItem {

    private String hint;
    private String defaultValue;

    public SingleLineInputFormItem(int id, String label, boolean required, String key,
                            String hint, String defaultValue) {
        super(id, FormItemType.SINGLE_INPUT, label, required, key);
        this.hint = hint;
        this.defaultValue = defaultValue;
    }

    /**
     * hint and defaultValue stay null with this constructor.
     */
    public SingleLineInputFormItem() {
        super(FormItemType.SINGLE_INPUT);
    }

    /**
     * Read order must mirror writeToParcel: base fields first, then hint, then defaultValue;
     * reading the two strings swapped would silently exchange their values.
     */
    private SingleLineInputFormItem(Parcel in) {
        super(in);
        this.hint = in.readString();
        this.defaultValue = in.readString();
    }

    public static final Parcelable.Creator<SingleLineInputFormItem> CREATOR = new Parcelable.Creator<SingleLineInputFormItem>() {
        @Override
        public SingleLineInputFormItem createFromParcel(Parcel in) {
            return new SingleLineInputFormItem(in);
        }

        @Override
        public SingleLineInputFormItem[] newArray(int size) {
            return new SingleLineInputFormItem[size];
        }
    };

    public String getHint() {
        return hint;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Base fields go first so the parcel constructor's super(in) consumes them before the two
     * strings; writeString accepts null, and readString then gives back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(hint);
        dest.writeString(defaultValue);
    }

}
