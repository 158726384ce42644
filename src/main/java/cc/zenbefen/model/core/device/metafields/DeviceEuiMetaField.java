/*
 * A text meta field tagged with the DeviceEui type that adds no fields or logic of its own;
 * everything beyond its constructors and CREATOR is inherited from AbstractTextMetaField.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaFieldType;

public class DeviceEuiMetaField extends AbstractTextMetaField {

    public DeviceEuiMetaField() {
        super(MetaFieldType.DeviceEui);
    }

    public DeviceEuiMetaField(int id) {
        super(MetaFieldType.DeviceEui, id);
    }

    public DeviceEuiMetaField(DeviceEuiMetaField metaField) {
        super(metaField);
    }

    private DeviceEuiMetaField(Parcel in) {
        super(in);
    }

    /**
     * Lets Android rebuild DeviceEuiMetaField objects and typed arrays from a Parcel through the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<DeviceEuiMetaField> CREATOR = new Parcelable.Creator<DeviceEuiMetaField>() {
        @Override
        public DeviceEuiMetaField createFromParcel(Parcel source) {
            return new DeviceEuiMetaField(source);
        }

        @Override
        public DeviceEuiMetaField[] newArray(int size) {
            return new DeviceEuiMetaField[size];
        }
    };
}
