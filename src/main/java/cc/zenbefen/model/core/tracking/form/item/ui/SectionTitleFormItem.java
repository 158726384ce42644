/*
 * Section title display item of type SECTION_TITLE that holds just an id and a label. Its state
 * and parcel layout come entirely from BaseFormItem.
 */
package cc.zenbefen.model.core.tracking.form.item.ui;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.item.BaseFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class SectionTitleFormItem extends BaseFormItem {

    /**
     * The boolean passed to the base is fixed to true, not taken from the caller.
     */
    public SectionTitleFormItem(int id, String label) {
        super(id, FormItemType.SECTION_TITLE, label, true);
    }

    public SectionTitleFormItem() {
        super(FormItemType.SECTION_TITLE);
    }

    /**
     * Only base fields are read, because this class writes nothing extra to the Parcel.
     */
    private SectionTitleFormItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SectionTitleFormItem> CREATOR = new Parcelable.Creator<SectionTitleFormItem>() {
        @Override
        public SectionTitleFormItem createFromParcel(Parcel in) {
            return new SectionTitleFormItem(in);
        }

        @Override
        public SectionTitleFormItem[] newArray(int size) {
            return new SectionTitleFormItem[size];
        }
    };

}
