/*
 * Parcelable e-mail answer typed EMAIL_VALUE. The address is stored as entered, parcelled as a
 * string after the base fields, and checked only when isValid is called.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

import org.apache.commons.validator.routines.EmailValidator;

public class EmailFormValueItem extends BaseFormValueItem {

    private final String email;

    public String getEmail() {
        return email;
    }

    @Override
    public boolean isValid() {
        // Null is rejected before the validator runs. Otherwise the default Apache Commons
        // EmailValidator decides, so a string with no @ or no domain part fails.
        return email != null && EmailValidator.getInstance().isValid(email);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(email);
    }

    public EmailFormValueItem(int id, String email) {
        super(id, FormValueItemType.EMAIL_VALUE);
        this.email = email;
    }

    public static final Creator<EmailFormValueItem> CREATOR = new Creator<EmailFormValueItem>() {
        @Override
        public EmailFormValueItem createFromParcel(Parcel parcel) {
            return new EmailFormValueItem(parcel);
        }

        @Override
        public EmailFormValueItem[] newArray(int i) {
            return new EmailFormValueItem[i];
        }
    };

    private EmailFormValueItem(Parcel parcel) {
        super(parcel);
        // A null string written by writeToParcel reads back as null.
        email = parcel.readString();
    }

}
