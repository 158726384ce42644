/*
 * Declares the DeviceOwner kind of text meta field, reusing AbstractTextMetaField for storage and
 * parceling and replacing only validation.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

import k9.TextValidator;

public class DeviceOwnerMetaField extends AbstractTextMetaField {

    public DeviceOwnerMetaField() {
        super(MetaFieldType.DeviceOwner);
    }

    public DeviceOwnerMetaField(int id) {
        super(MetaFieldType.DeviceOwner, id);
    }

    public DeviceOwnerMetaField(DeviceOwnerMetaField that) {
        super(that);
    }

    /**
     * Validity is decided entirely by TextValidator.isValid on the stored text, the same check
     * ContactMetaField applies to its email.
     */
    @Override
    public boolean validate() {
        return TextValidator.isValid(getValue());
    }

    public static final Parcelable.Creator<DeviceOwnerMetaField> CREATOR =
            new Parcelable.Creator<DeviceOwnerMetaField>() {
                public DeviceOwnerMetaField createFromParcel(Parcel source) {
                    return new DeviceOwnerMetaField(source);
                }

                public DeviceOwnerMetaField[] newArray(int size) {
                    return new DeviceOwnerMetaField[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds no fields, so the parcel holds only the parent's data and the Parcel constructor only
     * calls super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private DeviceOwnerMetaField(Parcel in) {
        super(in);
    }
}
