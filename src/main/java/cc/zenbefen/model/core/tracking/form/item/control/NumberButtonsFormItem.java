/*
 * Number-button form item with int bounds min and max, written after the control-item fields, min
 * first, and read back in that order. Nothing here checks that min is at most max, so a pair such
 * as min 10 and max 1 passes through the parcel unchanged. Both constructors fix the type to
 * NUMBER_BUTTONS.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class NumberButtonsFormItem extends BaseControlFormItem {
    public static final Creator<NumberButtonsFormItem> CREATOR = new Creator<NumberButtonsFormItem>() {
        @Override
        public NumberButtonsFormItem createFromParcel(Parcel in) {
            return new NumberButtonsFormItem(in);
        }

        @Override
        public NumberButtonsFormItem[] newArray(int size) {
            return new NumberButtonsFormItem[size];
        }
    };
    private int min;
    private int max;

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(min);
        dest.writeInt(max);
    }

    /**
     * The bounds come before description in the parameter list, so swapping min and max at a call
     * site still compiles.
     */
    public NumberButtonsFormItem(int id, String name, boolean isRequired, int min, int max, String description) {
        super(id, FormItemType.NUMBER_BUTTONS, name, isRequired, description);
        this.min = min;
        this.max = max;
    }

    /**
     * This no-argument constructor leaves both min and max at 0.
     */
    public NumberButtonsFormItem() {
        super(FormItemType.NUMBER_BUTTONS);
    }

    private NumberButtonsFormItem(Parcel in) {
        super(in);
        min = in.readInt();
        max = in.readInt();
    }

}
