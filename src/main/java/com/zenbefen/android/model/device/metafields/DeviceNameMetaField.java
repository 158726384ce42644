/*
 * Declares the DeviceName kind of text meta field: storage and parceling come from
 * AbstractTextMetaField, and this class supplies only the type tag in its constructors and the
 * CREATOR that Parcel uses to rebuild this exact subtype.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

public class DeviceNameMetaField extends AbstractTextMetaField {

    public DeviceNameMetaField() {
        super(MetaFieldType.DeviceName);
    }

    public DeviceNameMetaField(int id) {
        super(MetaFieldType.DeviceName, id);
    }

    public DeviceNameMetaField(DeviceNameMetaField that) {
        super(that);
    }

    public static final Parcelable.Creator<DeviceNameMetaField> CREATOR =
            new Parcelable.Creator<DeviceNameMetaField>() {
                public DeviceNameMetaField createFromParcel(Parcel source) {
                    return new DeviceNameMetaField(source);
                }

                public DeviceNameMetaField[] newArray(int size) {
                    return new DeviceNameMetaField[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds no fields, so the parcel layout is exactly the parent's and the Parcel constructor only
     * calls super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private DeviceNameMetaField(Parcel in) {
        super(in);
    }
}
