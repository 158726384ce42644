/*
 * Holds a device-selection field: an array of DeviceReference choices, the id of the chosen
 * device, and an array of product ids, all carried across Android Parcels. The choices and the
 * selection are linked only by id. Both getAsText and validate scan devices for the entry whose id
 * equals selectedDeviceId, with -1 as the no-selection value. DeviceReference is a small
 * parcelable id-and-name pair that fills the devices array. Fields are written and read in a fixed
 * order, so writeToParcel and the Parcel constructor must change together.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

import java.util.Arrays;

public class DeviceReferenceMetaField extends MetaField {

    /**
     * Android needs this public static field to rebuild instances, which it does through the
     * private Parcel constructor.
     */
    public static final Creator<DeviceReferenceMetaField> CREATOR = new Creator<DeviceReferenceMetaField>() {
        @Override
        public DeviceReferenceMetaField createFromParcel(Parcel in) {
            return new DeviceReferenceMetaField(in);
        }

        @Override
        public DeviceReferenceMetaField[] newArray(int size) {
            return new DeviceReferenceMetaField[size];
        }
    };

    /**
     * Starts as an empty array rather than null, so Parcel writing and Arrays.equals always get an
     * array. It has no setter here and changes only through copying or unparcelling.
     */
    private long[] selectedProductIds = new long[0];
    /**
     * -1 marks no selection, and validate rejects it when no device list is set.
     */
    private int selectedDeviceId = -1;
    /**
     * Stays null until setDevices or unparcelling fills it; getAsText and validate both handle the
     * null case.
     */
    private DeviceReference[] devices;

    public DeviceReferenceMetaField() {
        super(MetaFieldType.DeviceReference);
    }

    public DeviceReferenceMetaField(int id) {
        super(MetaFieldType.DeviceReference, id);
    }

    /**
     * Clones the product ids but shares the source's devices array instance, so changes to its
     * elements are seen by both fields.
     */
    public DeviceReferenceMetaField(DeviceReferenceMetaField metaField) {
        super(metaField);
        this.selectedProductIds = ArrayUtils.clone(metaField.selectedProductIds);
        this.selectedDeviceId = metaField.selectedDeviceId;
        this.devices = metaField.devices;
    }

    /**
     * Reads in the order writeToParcel writes: base fields, product ids, selected id, devices.
     */
    private DeviceReferenceMetaField(Parcel in) {
        super(in);
        this.selectedProductIds = in.createLongArray();
        this.selectedDeviceId = in.readInt();
        this.devices = in.createTypedArray(DeviceReference.CREATOR);
    }

    /**
     * Copies only the selected device id and leaves devices, product ids and base fields as they
     * are; a source of any other type changes nothing.
     */
    @Override
    public void copy(MetaField copyFrom) {
        if (copyFrom instanceof DeviceReferenceMetaField) {
            DeviceReferenceMetaField metaField = (DeviceReferenceMetaField) copyFrom;
            this.selectedDeviceId = metaField.selectedDeviceId;
        }
    }

    /**
     * Returns the name of the first device whose id matches the selection and ignores
     * isUnitRequired. With no list or no match the result is empty text. For example, devices (3,
     * "Pump") and (7, "Valve") with selection 7 yield "Valve".
     */
    @Override
    public CharSequence getAsText(boolean isUnitRequired) {
        if (devices != null) {
            for (DeviceReference metaField : devices) {
                if (metaField.getId() == selectedDeviceId) {
                    return metaField.getName();
                }
            }
        }

        return "";
    }

    /**
     * Without a device list, any selection other than -1 passes. With a list, the selection must
     * match some entry's id, so an empty list always fails.
     */
    @Override
    public boolean validate() {
        if (devices == null) {
            return selectedDeviceId != -1;
        }

        for (DeviceReference metaField : devices) {
            if (metaField.getId() == selectedDeviceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored array itself, not a copy, so callers can change its contents.
     */
    public long[] getSelectedProductIds() {
        return selectedProductIds;
    }

    public DeviceReference[] getDevices() {
        return devices;
    }

    public int getSelectedDeviceId() {
        return selectedDeviceId;
    }

    public void setDevices(DeviceReference[] devices) {
        this.devices = devices;
    }

    public void setSelectedDeviceId(int selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLongArray(this.selectedProductIds);
        dest.writeInt(this.selectedDeviceId);
        dest.writeTypedArray(this.devices, flags);
    }

    /**
     * Compares base fields, product ids by content, and the selected id; the devices array takes
     * no part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DeviceReferenceMetaField that = (DeviceReferenceMetaField) o;

        if (!Arrays.equals(selectedProductIds, that.selectedProductIds)) return false;
        return selectedDeviceId == that.selectedDeviceId;

    }

    /**
     * Id-and-name pair describing one device the user can select.
     */
    public static class DeviceReference implements Parcelable {

        public static final Creator<DeviceReference> CREATOR = new Creator<DeviceReference>() {
            @Override
            public DeviceReference createFromParcel(Parcel in) {
                return new DeviceReference(in);
            }

            @Override
            public DeviceReference[] newArray(int size) {
                return new DeviceReference[size];
            }
        };

        private int id;
        private String name;

        public DeviceReference() {

        }

        public DeviceReference(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public DeviceReference(DeviceReference deviceReference) {
            this.id = deviceReference.id;
            this.name = deviceReference.name;
        }

        /**
         * Reads id and then name, the same order writeToParcel uses.
         */
        protected DeviceReference(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Hashes on id alone, which stays consistent with equals because equal references always
         * share an id.
         */
        @Override
        public int hashCode() {
            return id;
        }

        /**
         * Two references are equal when their ids match and their names are equal;
         * StringUtils.equals treats two null names as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DeviceReference that = (DeviceReference) o;

            if (id != that.id) return false;
            return StringUtils.equals(name, that.name);

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
        }
    }

}
