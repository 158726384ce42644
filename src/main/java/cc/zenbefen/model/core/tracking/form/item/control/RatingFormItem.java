/*
 * Rating control item fixed to FormItemType.RATING that adds no fields of its own. Its
 * constructors and its parcel form therefore carry only what BaseControlFormItem holds.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class RatingFormItem extends BaseControlFormItem {

    public RatingFormItem(int id, String label, boolean required, String key) {
        super(id, FormItemType.RATING, label, required, key);
    }

    /**
     * No-arg form sets only the type; every other base value is left to the base constructor.
     */
    public RatingFormItem() {
        super(FormItemType.RATING);
    }

    /**
     * Used by CREATOR; it reads just the base fields because writeToParcel is inherited unchanged,
     * so both sides agree on the same layout.
     */
    private RatingFormItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RatingFormItem> CREATOR = new Parcelable.Creator<RatingFormItem>() {
        @Override
        public RatingFormItem createFromParcel(Parcel in) {
            return new RatingFormItem(in);
        }

        @Override
        public RatingFormItem[] newArray(int size) {
            return new RatingFormItem[size];
        }
    };

}
