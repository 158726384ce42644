/*
 * Parcelable slider answer typed NUMBER_SLIDER_VALUE. The position is a boxed Integer; null means
 * there is no value and makes the item invalid, and it is parcelled with a type-tagged write.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public class NumberSliderFormValueItem extends BaseFormValueItem {

    private final Integer value;

    public Integer getValue() {
        return value;
    }

    @Override
    public boolean isValid() {
        return value != null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Because the write is tagged, an unset (null) value stays distinct from 0 after
        // unparcelling.
        parcel.writeValue(value);
    }

    public NumberSliderFormValueItem(int id, Integer value) {
        super(id, FormValueItemType.NUMBER_SLIDER_VALUE);
        this.value = value;
    }

    public static final Creator<NumberSliderFormValueItem> CREATOR = new Creator<NumberSliderFormValueItem>() {
        @Override
        public NumberSliderFormValueItem createFromParcel(Parcel parcel) {
            return new NumberSliderFormValueItem(parcel);
        }

        @Override
        public NumberSliderFormValueItem[] newArray(int i) {
            return new NumberSliderFormValueItem[i];
        }
    };

    private NumberSliderFormValueItem(Parcel parcel) {
        super(parcel);
        // Fields are read in write order: the base id and type first, then this value.
        value = (Integer) parcel.readValue(getClass().getClassLoader());
    }

}
