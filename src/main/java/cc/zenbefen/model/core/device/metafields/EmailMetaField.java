/*
 * Text field whose content must be an email address. Construction, copying and Parcel handling all
 * come from AbstractTextMetaField, and the only added behaviour is the validate override that
 * hands the check to EmailValidator.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import app.util2.EmailValidator;
import cc.zenbefen.model.core.device.MetaFieldType;

public class EmailMetaField extends AbstractTextMetaField {

    public static final Creator<EmailMetaField> CREATOR = new Creator<EmailMetaField>() {
        @Override
        public EmailMetaField createFromParcel(Parcel in) {
            return new EmailMetaField(in);
        }

        @Override
        public EmailMetaField[] newArray(int size) {
            return new EmailMetaField[size];
        }
    };

    public EmailMetaField() {
        super(MetaFieldType.Email);
    }

    public EmailMetaField(int id) {
        super(MetaFieldType.Email, id);
    }

    public EmailMetaField(EmailMetaField metaField) {
        super(metaField);
    }

    /**
     * Only CREATOR calls this, to rebuild a field from a Parcel.
     */
    private EmailMetaField(Parcel in) {
        super(in);
    }

    @Override
    public boolean validate() {
        // Valid only when EmailValidator accepts the current value.
        return EmailValidator.isValidEmail(getValue());
    }

}
