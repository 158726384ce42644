/*
 * Signature control item fixed to FormItemType.SIGNATURE with no extra fields. Construction,
 * parceling and unparceling all delegate entirely to BaseControlFormItem.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class SignatureFormItem extends BaseControlFormItem {

    public SignatureFormItem(int id, String label, boolean required, String key) {
        super(id, FormItemType.SIGNATURE, label, required, key);
    }

    /**
     * Only the type is supplied; id, label, required and key keep whatever the base constructor
     * leaves them as.
     */
    public SignatureFormItem() {
        super(FormItemType.SIGNATURE);
    }

    /**
     * Reads only base fields, matching the inherited writeToParcel; adding a field here would also
     * require an override that writes it in the same position.
     */
    private SignatureFormItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SignatureFormItem> CREATOR = new Parcelable.Creator<SignatureFormItem>() {
        @Override
        public SignatureFormItem createFromParcel(Parcel in) {
            return new SignatureFormItem(in);
        }

        @Override
        public SignatureFormItem[] newArray(int size) {
            return new SignatureFormItem[size];
        }
    };

}
