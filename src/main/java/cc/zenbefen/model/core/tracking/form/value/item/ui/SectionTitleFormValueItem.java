/*
 * Form value item tagged SECTION_TITLE_VALUE that adds no fields to its base class and always
 * reports itself valid. It is rebuilt from an Android Parcel through CREATOR, which calls the
 * private parcel constructor.
 */
package cc.zenbefen.model.core.tracking.form.value.item.ui;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public final class SectionTitleFormValueItem extends BaseFormValueItem {

    public static final Parcelable.Creator<SectionTitleFormValueItem> CREATOR =
            new Parcelable.Creator<SectionTitleFormValueItem>() {

                public SectionTitleFormValueItem createFromParcel(Parcel source) {
                    return new SectionTitleFormValueItem(source);
                }

                public SectionTitleFormValueItem[] newArray(int size) {
                    return new SectionTitleFormValueItem[size];
                }
            };

    public SectionTitleFormValueItem(int id) {
        super(id, FormValueItemType.SECTION_TITLE_VALUE);
    }

    /**
     * Reached only through CREATOR; the base constructor reads everything, since this class
     * parcels nothing extra.
     */
    private SectionTitleFormValueItem(Parcel source) {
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
