/*
 * Number-slider form item with int bounds min and max, written after the control-item fields, min
 * first, and read back in that order. The code does not check that min is at most max, so reversed
 * bounds pass through the parcel unchanged. Both constructors fix the type to NUMBER_SLIDER.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class NumberSliderFormItem extends BaseControlFormItem {
    public static final Creator<NumberSliderFormItem> CREATOR = new Creator<NumberSliderFormItem>() {
        @Override
        public NumberSliderFormItem createFromParcel(Parcel in) {
            return new NumberSliderFormItem(in);
        }

        @Override
        public NumberSliderFormItem[] newArray(int size) {
            return new NumberSliderFormItem[size];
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
     * The bounds come before description in the parameter list, and both are ints, so swapping
     * them at a call site still compiles.
     */
    public NumberSliderFormItem(int id, String name, boolean isRequired, int min, int max, String description) {
        super(id, FormItemType.NUMBER_SLIDER, name, isRequired, description);
        this.min = min;
        this.max = max;
    }

    /**
     * This no-argument constructor leaves min and max at 0.
     */
    public NumberSliderFormItem() {
        super(FormItemType.NUMBER_SLIDER);
    }

    private NumberSliderFormItem(Parcel in) {
        super(in);
        min = in.readInt();
        max = in.readInt();
    }

}
