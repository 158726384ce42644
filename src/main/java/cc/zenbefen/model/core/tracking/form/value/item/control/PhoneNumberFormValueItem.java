/*
 * Parcelable phone-number answer typed PHONE_NUMBER_VALUE. The number is kept as a plain string
 * and parcelled after the base fields.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

public class PhoneNumberFormValueItem extends BaseFormValueItem {

    private final String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public boolean isValid() {
        // Only presence is checked, so any non-null string counts as valid, including an empty one
        // or one with letters, unlike the e-mail item, which runs a validator.
        return phoneNumber != null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(phoneNumber);
    }

    public PhoneNumberFormValueItem(int id, String phoneNumber) {
        super(id, FormValueItemType.PHONE_NUMBER_VALUE);
        this.phoneNumber = phoneNumber;
    }

    public static final Creator<PhoneNumberFormValueItem> CREATOR = new Creator<PhoneNumberFormValueItem>() {
        @Override
        public PhoneNumberFormValueItem createFromParcel(Parcel parcel) {
            return new PhoneNumberFormValueItem(parcel);
        }

        @Override
        public PhoneNumberFormValueItem[] newArray(int i) {
            return new PhoneNumberFormValueItem[i];
        }
    };

    private PhoneNumberFormValueItem(Parcel parcel) {
        super(parcel);
        // Reads the string that writeToParcel wrote last, and null comes back as null.
        phoneNumber = parcel.readString();
    }

}
