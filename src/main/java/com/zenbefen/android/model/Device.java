/*
 * Holds one device's state, including its identity, connection times, ownership, product details,
 * metadata fields and hardware info, and passes it between Android components as a Parcelable. The
 * name lives in two places: the name field and the DeviceName meta field. getName prefers the meta
 * field, while setName and copy(MetaField[]) write both so they stay in step. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them. metaFields,
 * hardwareInfo and orgName are not written to the parcel, so a device rebuilt from a parcel has
 * their initial values.
 */
package com.zenbefen.android.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.device.HardwareInfo;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.model.enums.Status;

import java.util.Collection;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

import ui.EditLayoutListener;

public final class Device implements Parcelable {

    /**
     * Starting value of name, the substitute setName uses for null, and the fallback
     * getNameOrDefaultOne returns for an empty name.
     */
    public static final String DEFAULT_NAME = "New Device";

    /**
     * The class itself assigns neither id marker; the no-arg constructor leaves id at 0, the same
     * value as DEFAULT_DEVICE_ID.
     */
    public static final int NO_DEVICE_ID = -1;
    public static final int DEFAULT_DEVICE_ID = 0;

    /**
     * Starts as OFFLINE, but the Parcel constructor sets it to null when the parcel holds -1.
     */
    private Status status = Status.OFFLINE;
    private int productId = 0;

    private long activatedAt;
    private long totalOnlineTime;
    private long updatedAt;
    private long metadataUpdatedAt;
    private long disconnectTime;
    /**
     * isConnected(true) treats any value above zero as connected, and getLastUpdateTime takes the
     * larger of this and disconnectTime.
     */
    private long connectTime;
    private long lastReportedAt;
    private long firmwareUpdatedAt;

    private int id;
    private String name = DEFAULT_NAME;
    private String boardType;
    /**
     * isConnected(false) treats any non-null token as connected.
     */
    private String token;
    private String iconName;
    private String productName;
    private String productLogoUrl;
    private String manufacturer;
    private String owner;
    private int ownerId;
    private int ownerOrgId;
    private int locationId;
    private String locationName;
    private String orgName;
    /**
     * May be null; writeIntArray and createIntArray carry null through the parcel as null.
     */
    private int[] productHierarchy;

    /**
     * Searched linearly by type, name and id. getMetaFields() replaces a null array with EMPTY
     * before returning it.
     */
    private MetaField[] metaFields = MetaField.EMPTY;

    /**
     * Starts as a fresh instance, but copy(Device) sets it to null when the source has none, so
     * getHardwareInfo may return null.
     */
    private HardwareInfo hardwareInfo = new HardwareInfo();

    private boolean excludeFromAutomations;
    private int automationsCount;

    /**
     * Assigns name directly, so a null name is kept as null rather than replaced by DEFAULT_NAME.
     */
    public Device(int id, String name, String boardType) {
        this.id = id;
        this.name = name;
        this.boardType = boardType;
    }

    public Device() {

    }

    /**
     * Returns the first device whose id matches, or null when none does. Iterating a null
     * collection throws, and so does reaching a null element before a match.
     */
    public static Device find(Collection<Device> devices, int deviceId) {
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    /**
     * Array twin of the Collection search, with the same first-match and null-on-miss result.
     */
    public static Device find(Device[] devices, int deviceId) {
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    /**
     * Copies name, board type, token, status, connection times, online time, hardware info and the
     * automation values. Id, product, owner, location, the other timestamps and metaFields are
     * left unchanged. Because setName runs first, the name is also written into this device's
     * DeviceName meta field. The name comes from otherDevice.getName(), so the source's meta field
     * value wins over its name field. Because the board type goes through getBoardType, a source
     * with "Generic" gives this device "Generic Board".
     */
    public void copy(Device otherDevice) {
        setName(otherDevice.getName());
        setBoardType(otherDevice.getBoardType());
        setToken(otherDevice.getToken());
        setStatus(otherDevice.getStatus());
        setDisconnectTime(otherDevice.getDisconnectTime());
        setConnectTime(otherDevice.getConnectTime());
        this.totalOnlineTime = otherDevice.getTotalOnlineTime();
        // An existing HardwareInfo is updated in place, so any outside reference to it sees the
        // new values. A new one is built only when this device has none, and a null source clears
        // it.
        if (otherDevice.getHardwareInfo() != null) {
            if (hardwareInfo == null) {
                hardwareInfo = new HardwareInfo(otherDevice.getHardwareInfo());
            } else {
                hardwareInfo.copy(otherDevice.getHardwareInfo());
            }
        } else {
            hardwareInfo = null;
        }

        // Reads the other instance's private fields directly, which Java allows within the same
        // class.
        this.excludeFromAutomations = otherDevice.excludeFromAutomations;
        this.automationsCount = otherDevice.automationsCount;
    }

    /**
     * Matches each incoming field to one of this device's fields by id and updates the match in
     * place. Incoming ids with no match are ignored. Returns the updated fields in input order, or
     * null, not an empty array, when nothing matched. Example: if own ids are {1, 2} and incoming
     * ids are {2, 5}, field 2 is updated and [field 2] is returned.
     */
    public MetaField[] copy(MetaField[] otherFields) {
        MetaField[] updatedFields = null;
        for (MetaField otherField : otherFields) {
            MetaField currentField = getMetaField(otherField.getId());
            if (currentField != null) {
                currentField.copy(otherField);
                // Keeps the name field equal to the DeviceName meta field value after a remote
                // update.
                if (currentField.getType() == MetaFieldType.DeviceName && currentField instanceof AbstractTextMetaField) {
                    name = ((AbstractTextMetaField) currentField).getValue();
                }
                // ArrayUtils.add returns a new array one element longer on each call; the first
                // hit creates a one-element array.
                if (updatedFields == null) {
                    updatedFields = new MetaField[]{currentField};
                } else {
                    updatedFields = ArrayUtils.add(updatedFields, currentField);
                }
            }
        }
        return updatedFields;
    }

    /**
     * Compares id, status, connect and disconnect times, the raw name field and iconName; all
     * other fields are ignored. hashCode uses only id, which stays consistent because equal
     * devices share an id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Device device = (Device) o;

        if (disconnectTime != device.disconnectTime) {
            return false;
        }
        if (connectTime != device.connectTime) {
            return false;
        }
        if (id != device.id) {
            return false;
        }
        if (status != device.status) {
            return false;
        }
        // Uses the name field, not getName(), so the DeviceName meta field value plays no part
        // here.
        if (!Objects.equals(name, device.name)) {
            return false;
        }

        return Objects.equals(iconName, device.iconName);
    }

    public long getActivatedAt() {
        return activatedAt;
    }

    public int getAutomationsCount() {
        return automationsCount;
    }

    /**
     * Maps the value "Generic" to the label "Generic Board"; every other value, including null, is
     * returned as stored.
     */
    public String getBoardType() {
        if ("Generic".equals(boardType)) {
            return "Generic Board";
        }
        return boardType;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    public long getFirmwareUpdatedAt() {
        return firmwareUpdatedAt;
    }

    public HardwareInfo getHardwareInfo() {
        return hardwareInfo;
    }

    public String getIconName() {
        return iconName;
    }

    public int getId() {
        return id;
    }

    public long getLastReportedAt() {
        return lastReportedAt;
    }

    /**
     * The later of the two times; for example, connect 1000 and disconnect 4000 give 4000.
     */
    public long getLastUpdateTime() {
        return Math.max(connectTime, disconnectTime);
    }

    public int getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Returns the first field of the given type, cast unchecked to the caller's T, or null. A
     * wrong T fails with ClassCastException only where the caller uses the result.
     */
    public <T extends MetaField> T getMetaField(MetaFieldType type) {
        for (MetaField metaField : metaFields) {
            if (metaField.getType() == type) {
                return (T) metaField;
            }
        }
        return null;
    }

    /**
     * Returns the first field whose name EditLayoutListener.isEqual accepts, with the same
     * unchecked cast and null on miss.
     */
    public <T extends MetaField> T getMetaField(String name) {
        for (MetaField metaField : metaFields) {
            if (EditLayoutListener.isEqual(metaField.getName(), name)) {
                return (T) metaField;
            }
        }
        return null;
    }

    public MetaField[] getMetaFields() {
        if (metaFields == null) {
            metaFields = MetaField.EMPTY;
        }
        return metaFields;
    }

    /**
     * Collects every field of the type in array order, returning null rather than an empty array
     * when none match.
     */
    public MetaField[] getMetaFields(MetaFieldType type) {
        MetaField[] fields = null;
        for (MetaField metaField : metaFields) {
            if (metaField.getType() == type) {
                if (fields == null) {
                    fields = new MetaField[]{metaField};
                } else {
                    fields = ArrayUtils.add(fields, metaField);
                }
            }
        }
        return fields;
    }

    /**
     * Returns the first field with this id, or null; copy(MetaField[]) relies on this to match
     * incoming fields.
     */
    public MetaField getMetaField(int id) {
        for (MetaField metaField : metaFields) {
            if (metaField.getId() == id) {
                return metaField;
            }
        }
        return null;
    }

    public long getMetadataUpdatedAt() {
        return metadataUpdatedAt;
    }

    /**
     * Returns the selected model image of the table meta field, or the product logo url
     * when there is none.
     *
     * @return logo url
     */
    public String getModelOrProductLogoUrl() {
        // Only the first Table field is checked; a missing field, a non-TableMetaField or a null
        // selected image falls back to productLogoUrl.
        MetaField field = getMetaField(MetaFieldType.Table);
        if (field instanceof TableMetaField) {
            String model = ((TableMetaField) field).getSelectedImage();
            if (model != null) {
                return model;
            }
        }

        return productLogoUrl;
    }

    /**
     * When a DeviceName text field exists, its value is returned even if it is null or empty.
     */
    public String getName() {
        AbstractTextMetaField metaField = getNameMetaField();
        if (metaField != null) {
            return metaField.getValue();
        }
        return name;
    }

    /**
     * Returns the first DeviceName field only if it is an AbstractTextMetaField, and null
     * otherwise.
     */
    public AbstractTextMetaField getNameMetaField() {
        MetaField metaField = getMetaField(MetaFieldType.DeviceName);
        if (metaField instanceof AbstractTextMetaField) {
            return (AbstractTextMetaField) metaField;
        }
        return null;
    }

    /**
     * Returns non null device name.
     *
     * @return non Null device name
     */
    public String getNameOrDefaultOne() {
        String deviceName = getName();
        // TextUtils.isEmpty is true for both null and "", so either one yields DEFAULT_NAME.
        return TextUtils.isEmpty(deviceName) ? Device.DEFAULT_NAME : deviceName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOwner() {
        return owner;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getOwnerOrgId() {
        return ownerOrgId;
    }

    public int[] getProductHierarchy() {
        return productHierarchy;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductLogoUrl() {
        return productLogoUrl;
    }

    public String getProductName() {
        return productName;
    }

    public Status getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Offers two tests of being connected: the flag picks connectTime above zero or a non-null
     * token.
     */
    public boolean isConnected(boolean connectTimeCheck) {
        if (connectTimeCheck) {
            return connectTime > 0;
        } else {
            return token != null;
        }
    }

    public boolean isExcludeFromAutomations() {
        return excludeFromAutomations;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setDisconnectTime(long disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    public void setExcludeFromAutomations(boolean excludeFromAutomations) {
        this.excludeFromAutomations = excludeFromAutomations;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMetaFields(MetaField[] metaFields) {
        this.metaFields = metaFields;
    }

    /**
     * Substitutes DEFAULT_NAME for null, then writes the name field and any DeviceName text field,
     * so getName and equals see the same value.
     */
    public void setName(String name) {
        if (name == null) {
            name = DEFAULT_NAME;
        }
        this.name = name;
        AbstractTextMetaField metaField = getNameMetaField();
        if (metaField != null) {
            metaField.setValue(name);
        }
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "Device{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", boardType='" + boardType + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////

    protected Device(Parcel in) {
        // Field order here must match writeToParcel line for line; a change on one side only
        // shifts every later read. Status is written as an ordinal, so the value depends on
        // Status's declaration order, and -1 decodes to null.
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.productId = in.readInt();
        this.activatedAt = in.readLong();
        this.totalOnlineTime = in.readLong();
        this.updatedAt = in.readLong();
        this.metadataUpdatedAt = in.readLong();
        this.disconnectTime = in.readLong();
        this.connectTime = in.readLong();
        this.lastReportedAt = in.readLong();
        this.firmwareUpdatedAt = in.readLong();
        this.id = in.readInt();
        this.name = in.readString();
        this.boardType = in.readString();
        this.token = in.readString();
        this.iconName = in.readString();
        this.productName = in.readString();
        this.productLogoUrl = in.readString();
        this.manufacturer = in.readString();
        this.owner = in.readString();
        this.ownerId = in.readInt();
        this.ownerOrgId = in.readInt();
        this.locationId = in.readInt();
        this.locationName = in.readString();
        // Returns null when writeIntArray was given null.
        this.productHierarchy = in.createIntArray();

        // Parcel.readBoolean and writeBoolean exist only from API 29 (Q). Older versions use an
        // int of 1 or 0. Writer and reader choose the same branch on the same device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.excludeFromAutomations = in.readBoolean();
        } else {
            this.excludeFromAutomations = in.readInt() == 1;
        }

        this.automationsCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null status, matching the check in the Parcel constructor.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.productId);
        dest.writeLong(this.activatedAt);
        dest.writeLong(this.totalOnlineTime);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.metadataUpdatedAt);
        dest.writeLong(this.disconnectTime);
        dest.writeLong(this.connectTime);
        dest.writeLong(this.lastReportedAt);
        dest.writeLong(this.firmwareUpdatedAt);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.boardType);
        dest.writeString(this.token);
        dest.writeString(this.iconName);
        dest.writeString(this.productName);
        dest.writeString(this.productLogoUrl);
        dest.writeString(this.manufacturer);
        dest.writeString(this.owner);
        dest.writeInt(this.ownerId);
        dest.writeInt(this.ownerOrgId);
        dest.writeInt(this.locationId);
        dest.writeString(this.locationName);
        dest.writeIntArray(this.productHierarchy);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(this.excludeFromAutomations);
        } else {
            dest.writeInt(this.excludeFromAutomations ? 1 : 0);
        }
        dest.writeInt(this.automationsCount);
    }

    /**
     * Required by Parcelable; it rebuilds devices through the protected Parcel constructor.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

}
