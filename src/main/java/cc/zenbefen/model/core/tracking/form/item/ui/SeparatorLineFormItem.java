/*
 * Separator line display item of type SEPARATOR with no label and no fields of its own. Parceling
 * is left entirely to BaseFormItem.
 */
package cc.zenbefen.model.core.tracking.form.item.ui;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.item.BaseFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class SeparatorLineFormItem extends BaseFormItem {

    /**
     * The label is always null for separators, and the base boolean is fixed to true.
     */
    public SeparatorLineFormItem(int id) {
        super(id, FormItemType.SEPARATOR, null, true);
    }

    public SeparatorLineFormItem() {
        super(FormItemType.SEPARATOR);
    }

    /**
     * Reads only base fields, consistent with the inherited writeToParcel.
     */
    private SeparatorLineFormItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SeparatorLineFormItem> CREATOR = new Parcelable.Creator<SeparatorLineFormItem>() {
        @Override
        public SeparatorLineFormItem createFromParcel(Parcel in) {
            return new SeparatorLineFormItem(in);
        }

        @Override
        public SeparatorLineFormItem[] newArray(int size) {
            return new SeparatorLineFormItem[size];
        }
    };

}
