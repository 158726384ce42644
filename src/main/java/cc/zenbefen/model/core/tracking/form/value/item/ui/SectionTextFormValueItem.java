/*
 * Form value item tagged SECTION_TEXT_VALUE that adds no fields to its base class and always
 * reports itself valid. It is rebuilt from an Android Parcel through CREATOR, which calls the
 * private parcel constructor.
 */
package cc.zenbefen.model.core.tracking.form.value.item.ui;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public final class SectionTextFormValueItem extends BaseFormValueItem {

    public static final Parcelable.Creator<SectionTextFormValueItem> CREATOR =
            new Parcelable.Creator<SectionTextFormValueItem>() {

                public SectionTextFormValueItem createFromParcel(Parcel source) {
                    return new SectionTextFormValueItem(source);
                }

                public SectionTextFormValueItem[] newArray(int size) {
                    return new SectionTextFormValueItem[size];
                }
            };

    public SectionTextFormValueItem(int id) {
        super(id, FormValueItemType.SECTION_TEXT_VALUE);
    }

    /**
     * Reached only through CREATOR; the base constructor reads everything, since this class
     * parcels nothing extra.
     */
    private SectionTextFormValueItem(Parcel source) {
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
