/*
 * A text meta field tagged with the DeviceOwner type whose value must be an email address; it
 * inherits everything except validation from AbstractTextMetaField.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaFieldType;
import app.util2.EmailValidator;

public class DeviceOwnerMetaField extends AbstractTextMetaField {

    /**
     * Replaces the inherited check, so the field is valid exactly when EmailValidator accepts the
     * current text value from getValue().
     */
    @Override
    public boolean validate() {
        // validate email
        return EmailValidator.isValidEmail(getValue());
    }

    /**
     * Adds nothing to the superclass write, so the parcel layout is the one AbstractTextMetaField
     * writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public DeviceOwnerMetaField() {
        super(MetaFieldType.DeviceOwner);
    }

    public DeviceOwnerMetaField(int id) {
        super(MetaFieldType.DeviceOwner, id);
    }

    private DeviceOwnerMetaField(Parcel in) {
        super(in);
    }

    public DeviceOwnerMetaField(DeviceOwnerMetaField metaField) {
        super(metaField);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild DeviceOwnerMetaField objects and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<DeviceOwnerMetaField> CREATOR = new Parcelable.Creator<DeviceOwnerMetaField>() {
        @Override
        public DeviceOwnerMetaField createFromParcel(Parcel source) {
            return new DeviceOwnerMetaField(source);
        }

        @Override
        public DeviceOwnerMetaField[] newArray(int size) {
            return new DeviceOwnerMetaField[size];
        }
    };
}
