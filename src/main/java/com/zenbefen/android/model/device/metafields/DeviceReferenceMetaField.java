/*
 * Holds a meta field whose value is one device chosen by integer id, along with a list of product
 * ids and an optional array of candidate devices. validate and getAsText both look up the chosen
 * id in the candidate array when one is set. Without candidates, getAsText returns an empty string
 * and validate only checks that an id was chosen. All three fields go through a Parcel in one
 * fixed order that writeToParcel and the Parcel constructor share.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Arrays;

import org.apache.commons.lang3.a_2;

public class DeviceReferenceMetaField extends MetaField {

    private long[] selectedProductIds = new long[0];
    /**
     * -1 means no device is selected, and validate rejects it when there are no candidates to
     * check against.
     */
    private int selectedDeviceId = -1;

    private Device[] devices;

    public DeviceReferenceMetaField() {
        super(MetaFieldType.DeviceReference);
    }

    public DeviceReferenceMetaField(int id) {
        super(MetaFieldType.DeviceReference, id);
    }

    public DeviceReferenceMetaField(DeviceReferenceMetaField metaField) {
        super(metaField);
        this.selectedProductIds = a_2.i(metaField.selectedProductIds);
        this.selectedDeviceId = metaField.selectedDeviceId;
        // The copy shares the same devices array as the source, so changes to its elements show in
        // both fields.
        this.devices = metaField.devices;
    }

    @Override
    public void copy(MetaField metaField) {
        // Only the selected device id is taken over here; the product ids and the devices array
        // keep their current values, and an argument of another type changes nothing.
        if (metaField instanceof DeviceReferenceMetaField) {
            selectedDeviceId = ((DeviceReferenceMetaField) metaField).selectedDeviceId;
        }
    }

    @Override
    public boolean validate() {
        if (devices == null) {
            return selectedDeviceId != -1;
        }

        // When candidates exist, the id must match one of them. For candidate ids {3, 7},
        // selecting 7 returns true and selecting 5 returns false, and an empty array always fails.
        for (Device device : devices) {
            if (device.getId() == selectedDeviceId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CharSequence getAsText(boolean isShortString) {
        if (devices != null) {
            for (Device device : devices) {
                if (device.getId() == selectedDeviceId) {
                    return device.getName();
                }
            }
        }
        return "";
    }

    public Device[] getDevices() {
        return devices;
    }

    public long[] getSelectedProductIds() {
        return selectedProductIds;
    }

    public int getSelectedDeviceId() {
        return selectedDeviceId;
    }

    public void setDevices(Device[] devices) {
        this.devices = devices;
    }

    public void setSelectedDeviceId(int selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DeviceReferenceMetaField that = (DeviceReferenceMetaField) o;

        // devices is left out of equality, so two fields with the same product ids and selected id
        // compare equal whatever candidates they hold.
        if (!Arrays.equals(selectedProductIds, that.selectedProductIds)) return false;
        return selectedDeviceId == that.selectedDeviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order is product ids, then the selected id, then devices; the Parcel
        // constructor reads them back in exactly this order, so the two must change together.
        dest.writeLongArray(this.selectedProductIds);
        dest.writeInt(this.selectedDeviceId);
        dest.writeTypedArray(this.devices, flags);
    }

    private DeviceReferenceMetaField(Parcel in) {
        super(in);
        this.selectedProductIds = in.createLongArray();
        this.selectedDeviceId = in.readInt();
        this.devices = in.createTypedArray(Device.CREATOR);
    }

    public static final Parcelable.Creator<DeviceReferenceMetaField> CREATOR = new Parcelable.Creator<DeviceReferenceMetaField>() {
        @Override
        public DeviceReferenceMetaField createFromParcel(Parcel source) {
            return new DeviceReferenceMetaField(source);
        }

        @Override
        public DeviceReferenceMetaField[] newArray(int size) {
            return new DeviceReferenceMetaField[size];
        }
    };
}
