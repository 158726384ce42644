/*
 * Step break display item of type STEP_BREAK with a null label and no extra state. Parcel handling
 * belongs wholly to BaseFormItem.
 */
package cc.zenbefen.model.core.tracking.form.item.ui;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.item.BaseFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class StepBreakFormItem extends BaseFormItem {

    /**
     * The label is null and the base boolean is always true.
     */
    public StepBreakFormItem(int id) {
        super(id, FormItemType.STEP_BREAK, null, true);
    }

    public StepBreakFormItem() {
        super(FormItemType.STEP_BREAK);
    }

    /**
     * Reads only what the base writes, since no writeToParcel override exists here.
     */
    private StepBreakFormItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<StepBreakFormItem> CREATOR = new Parcelable.Creator<StepBreakFormItem>() {
        @Override
        public StepBreakFormItem createFromParcel(Parcel in) {
            return new StepBreakFormItem(in);
        }

        @Override
        public StepBreakFormItem[] newArray(int size) {
            return new StepBreakFormItem[size];
        }
    };

}
