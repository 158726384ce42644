/*
 * Form value item tagged SEPARATOR_VALUE that adds no fields to its base class and always reports
 * itself valid. It is rebuilt from an Android Parcel through CREATOR, which calls the private
 * parcel constructor.
 */
package cc.zenbefen.model.core.tracking.form.value.item.ui;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public final class SeparatorLineFormValueItem extends BaseFormValueItem {

    public static final Parcelable.Creator<SeparatorLineFormValueItem> CREATOR =
            new Parcelable.Creator<SeparatorLineFormValueItem>() {

                public SeparatorLineFormValueItem createFromParcel(Parcel source) {
                    return new SeparatorLineFormValueItem(source);
                }

                public SeparatorLineFormValueItem[] newArray(int size) {
                    return new SeparatorLineFormValueItem[size];
                }
            };

    public SeparatorLineFormValueItem(int id) {
        super(id, FormValueItemType.SEPARATOR_VALUE);
    }

    /**
     * Reached only through CREATOR; the base constructor reads everything, since this class
     * parcels nothing extra.
     */
    private SeparatorLineFormValueItem(Parcel source) {
        super(source);
    }

    /**
     * Returns true unconditionally, because there is no state of its own to check.
     */
    @Override
    public boolean isValid() {
        return true;
    }

}
