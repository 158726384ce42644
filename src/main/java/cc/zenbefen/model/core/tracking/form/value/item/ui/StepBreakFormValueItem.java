/*
 * Form value item tagged STEP_BREAK_VALUE that adds no fields to its base class and always reports
 * itself valid. It is rebuilt from an Android Parcel through CREATOR, which calls the private
 * parcel constructor.
 */
package cc.zenbefen.model.core.tracking.form.value.item.ui;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public final class StepBreakFormValueItem extends BaseFormValueItem {

    public static final Parcelable.Creator<StepBreakFormValueItem> CREATOR =
            new Parcelable.Creator<StepBreakFormValueItem>() {

                public StepBreakFormValueItem createFromParcel(Parcel source) {
                    return new StepBreakFormValueItem(source);
                }

                public StepBreakFormValueItem[] newArray(int size) {
                    return new StepBreakFormValueItem[size];
                }
            };

    public StepBreakFormValueItem(int id) {
        super(id, FormValueItemType.STEP_BREAK_VALUE);
    }

    /**
     * Reached only through CREATOR; the base constructor reads everything, since this class
     * parcels nothing extra.
     */
    private StepBreakFormValueItem(Parcel source) {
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
