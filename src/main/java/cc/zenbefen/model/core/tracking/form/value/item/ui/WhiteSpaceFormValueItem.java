/*
 * Form value item tagged WHITE_SPACE_VALUE that adds no fields to its base class and always
 * reports itself valid. It is rebuilt from an Android Parcel through CREATOR, which calls the
 * private parcel constructor.
 */
package cc.zenbefen.model.core.tracking.form.value.item.ui;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public final class WhiteSpaceFormValueItem extends BaseFormValueItem {

    public static final Parcelable.Creator<WhiteSpaceFormValueItem> CREATOR =
            new Parcelable.Creator<WhiteSpaceFormValueItem>() {

                public WhiteSpaceFormValueItem createFromParcel(Parcel source) {
                    return new WhiteSpaceFormValueItem(source);
                }

                public WhiteSpaceFormValueItem[] newArray(int size) {
                    return new WhiteSpaceFormValueItem[size];
                }
            };

    public WhiteSpaceFormValueItem(int id) {
        super(id, FormValueItemType.WHITE_SPACE_VALUE);
    }

    /**
     * Reached only through CREATOR; the base constructor reads everything, since this class
     * parcels nothing extra.
     */
    private WhiteSpaceFormValueItem(Parcel source) {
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
