/*
 * Parcelable signature answer typed SIGNATURE_VALUE. It stores only a string, imageLink, and no
 * image data, and parcels that string after the base fields.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public class SignatureFormValueItem extends BaseFormValueItem {

    private final String imageLink;

    public String getImageLink() {
        return imageLink;
    }

    @Override
    public boolean isValid() {
        // Any non-null string passes, and its format is not checked.
        return imageLink != null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The string is appended after id and type, and the private constructor reads it back from
        // the same position.
        parcel.writeString(imageLink);
    }

    public SignatureFormValueItem(int id, String imageLink) {
        super(id, FormValueItemType.SIGNATURE_VALUE);
        this.imageLink = imageLink;
    }

    /**
     * Android uses this static CREATOR to rebuild the item from a Parcel.
     */
    public static final Creator<SignatureFormValueItem> CREATOR = new Creator<SignatureFormValueItem>() {
        @Override
        public SignatureFormValueItem createFromParcel(Parcel parcel) {
            return new SignatureFormValueItem(parcel);
        }

        @Override
        public SignatureFormValueItem[] newArray(int i) {
            return new SignatureFormValueItem[i];
        }
    };

    private SignatureFormValueItem(Parcel parcel) {
        super(parcel);
        imageLink = parcel.readString();
    }

}
