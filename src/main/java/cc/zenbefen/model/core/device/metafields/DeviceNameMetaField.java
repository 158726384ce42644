/*
 * A text meta field tagged with the DeviceName type; beyond its constructors and the Parcelable
 * hooks, all of its behaviour comes from AbstractTextMetaField.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaFieldType;

public class DeviceNameMetaField extends AbstractTextMetaField {

    /**
     * Only delegates to the superclass, so the parcel layout is exactly the one
     * AbstractTextMetaField writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public DeviceNameMetaField() {
        super(MetaFieldType.DeviceName);
    }

    public DeviceNameMetaField(int id) {
        super(MetaFieldType.DeviceName, id);
    }

    public DeviceNameMetaField(DeviceNameMetaField metaField) {
        super(metaField);
    }

    private DeviceNameMetaField(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds DeviceNameMetaField objects and typed arrays from a Parcel for Android.
     */
    public static final Parcelable.Creator<DeviceNameMetaField> CREATOR = new Parcelable.Creator<DeviceNameMetaField>() {
        @Override
        public DeviceNameMetaField createFromParcel(Parcel source) {
            return new DeviceNameMetaField(source);
        }

        @Override
        public DeviceNameMetaField[] newArray(int size) {
            return new DeviceNameMetaField[size];
        }
    };

    /**
     * Returns 0, meaning the parcel holds no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
