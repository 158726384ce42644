/*
 * Section text display item of type SECTION_TEXT that carries an id and label. It has no fields of
 * its own, so parceling is done wholly by BaseFormItem.
 */
package cc.zenbefen.model.core.tracking.form.item.ui;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.item.BaseFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class SectionTextFormItem extends BaseFormItem {

    /**
     * Always passes true as the base's boolean argument; callers cannot choose it.
     */
    public SectionTextFormItem(int id, String label) {
        super(id, FormItemType.SECTION_TEXT, label, true);
    }

    public SectionTextFormItem() {
        super(FormItemType.SECTION_TEXT);
    }

    /**
     * Reads only base fields, matching the inherited writeToParcel.
     */
    private SectionTextFormItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SectionTextFormItem> CREATOR = new Parcelable.Creator<SectionTextFormItem>() {
        @Override
        public SectionTextFormItem createFromParcel(Parcel in) {
            return new SectionTextFormItem(in);
        }

        @Override
        public SectionTextFormItem[] newArray(int size) {
            return new SectionTextFormItem[size];
        }
    };

}
