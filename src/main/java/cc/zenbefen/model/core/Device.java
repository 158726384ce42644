/*
 * Holds one device's state as a mutable model that Android can pass between components as a
 * Parcel, with one flag annotated for gson-fire exclusion by value. The display name lives in two
 * places: the plain name field and an optional DeviceName text meta field in the meta field list.
 * getName prefers the meta field, while setName and copy(MetaField[]) keep the two in step. The
 * copy constructor gives the new instance its own copies of the array and nested objects, whereas
 * copy(Device) updates only naming, token, status and connection data in place. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package cc.zenbefen.model.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.device.HardwareInfo;
import cc.zenbefen.model.core.device.LifecycleStatus;
import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldList;
import cc.zenbefen.model.core.device.MetaFieldType;
import cc.zenbefen.model.core.device.metafields.AbstractTextMetaField;
import cc.zenbefen.model.core.device.metafields.TableMetaField;
import cc.zenbefen.model.core.enums.Status;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import java.util.Collection;

import app.util2.ParcelUtils;

import io.gsonfire.annotations.ExcludeByValue;

import org.apache.commons.lang3.ArrayUtils;

public final class Device implements Parcelable {

    /**
     * Initial value of name, substituted by setName for null and returned by getNameOrDefaultOne
     * for null or empty names.
     */
    public static final String DEFAULT_NAME = "New Device";
    public static final int DEFAULT_DEVICE_ID = 0;
    public static final int NO_DEVICE_ID = -1;

    /**
     * Starts non-null, but copy(Device) sets it to null when the source has none, and the Parcel
     * constructor stores whatever readParcelable returns.
     */
    private HardwareInfo hardwareInfo = new HardwareInfo();
    /**
     * Meta fields are looked up here by id and by type; a DeviceName entry overrides the plain
     * name in getName.
     */
    private MetaFieldList metaFields = new MetaFieldList();

    private int id;
    /**
     * Parcelled as the enum ordinal, with -1 standing for null.
     */
    private Status status = Status.OFFLINE;
    private long activatedAt;
    private long updatedAt;
    private long metadataUpdatedAt;
    private long disconnectTime;
    private long connectTime;
    private long totalOnlineTime;
    private long lastReportedAt;
    private long firmwareUpdatedAt;
    private String name = DEFAULT_NAME;
    private String token;
    private String iconName;
    private int productId = 0;
    private String productName;
    private String productLogoUrl;
    /**
     * May be null; the copy constructor clones it with ArrayUtils.clone, which returns null for a
     * null array.
     */
    private int[] productHierarchy;
    private String owner;
    private int ownerId;
    private int ownerOrgId;
    private String orgName;
    private String locationName;
    private int locationId;

    private int automationsCount;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean excludeFromAutomations;
    /**
     * Stays null until set; the copy constructor keeps null as null and otherwise builds a new
     * LifecycleStatus.
     */
    private LifecycleStatus lifecycleStatus = null;

    public Device() {
    }

    /**
     * Copies every field, building a new array, a new HardwareInfo and a new LifecycleStatus so
     * later edits on either side do not reach the other; strings and the enum are shared, being
     * immutable.
     */
    public Device(Device another) {
        this.id = another.id;
        this.status = another.status;
        this.activatedAt = another.activatedAt;
        this.updatedAt = another.updatedAt;
        this.metadataUpdatedAt = another.metadataUpdatedAt;
        this.disconnectTime = another.disconnectTime;
        this.connectTime = another.connectTime;
        this.totalOnlineTime = another.totalOnlineTime;
        this.lastReportedAt = another.lastReportedAt;
        this.firmwareUpdatedAt = another.firmwareUpdatedAt;

        this.name = another.name;
        this.token = another.token;
        this.iconName = another.iconName;
        this.productId = another.productId;
        this.productName = another.productName;
        this.productLogoUrl = another.productLogoUrl;
        this.productHierarchy = ArrayUtils.clone(another.productHierarchy);
        this.owner = another.owner;
        this.orgName = another.orgName;
        this.ownerId = another.ownerId;
        this.ownerOrgId = another.ownerOrgId;
        this.locationName = another.locationName;
        this.locationId = another.locationId;
        // The field initializer has already created this instance's own list, so the source's
        // fields are copied into it rather than sharing the source list.
        this.metaFields.copy(another.metaFields);
        this.hardwareInfo = new HardwareInfo(another.hardwareInfo);

        this.excludeFromAutomations = another.excludeFromAutomations;
        this.automationsCount = another.automationsCount;
        this.lifecycleStatus = another.lifecycleStatus != null
                ? new LifecycleStatus(another.lifecycleStatus)
                : null;
    }

    /**
     * Partial in-place update: id, product, owner, location, meta fields and timestamps other than
     * connect, disconnect and total online time are left untouched. The name goes through setName,
     * so a null becomes DEFAULT_NAME and this device's name meta field is rewritten too; the
     * source's getName already prefers its own meta field.
     */
    public void copy(Device another) {
        setName(another.getName());
        setToken(another.getToken());
        setStatus(another.getStatus());

        setDisconnectTime(another.getDisconnectTime());
        setConnectTime(another.getConnectTime());

        // Assigned directly because the class has no setter for total online time.
        this.totalOnlineTime = another.getTotalOnlineTime();

        // Three cases: a source without hardware info clears ours, a missing local object gets a
        // fresh copy, and an existing one is updated in place so other holders of that reference
        // see the new values.
        if (another.getHardwareInfo() != null) {
            if (this.hardwareInfo == null) {
                this.hardwareInfo = new HardwareInfo(another.getHardwareInfo());
            } else {
                this.hardwareInfo.copy(another.getHardwareInfo());
            }
        } else {
            this.hardwareInfo = null;
        }

        this.excludeFromAutomations = another.excludeFromAutomations;
        this.automationsCount = another.automationsCount;
    }

    public MetaField getMetaField(int metaFieldId) {
        return metaFields.get(metaFieldId);
    }

    /**
     * The cast is unchecked, so T is chosen by the caller; a meta field of another class fails
     * with ClassCastException only where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends MetaField> T getMetaField(MetaFieldType metaFieldType) {
        return (T) metaFields.findAny(metaFieldType);
    }

    public MetaField[] getMetaFields(MetaFieldType metaFieldType) {
        return metaFields.findAll(metaFieldType);
    }

    public MetaFieldList getMetaFields() {
        return metaFields;
    }

    /**
     * Linear scan returning the first device with a matching id, or null when none matches; a null
     * array throws NullPointerException in the loop.
     */
    public static Device find(Device[] devices, int deviceId) {
        for (var device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    public static Device find(Collection<Device> devices, int deviceId) {
        for (var device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    /**
     * For each incoming field whose id matches an existing one, copies its values into the
     * existing object; unknown ids are ignored. Returns the updated fields in input order, or null
     * rather than an empty array when nothing matched. Example: existing ids 1 and 2, incoming ids
     * 2 and 5, gives a one-element array holding field 2.
     */
    public MetaField[] copy(MetaField[] newOnes) {
        MetaField[] updatedFields = null;
        for (var newOne : newOnes) {
            var metaField = getMetaField(newOne.getId());
            if (metaField != null) {
                metaField.copy(newOne);
                // Keeps the plain name equal to the DeviceName meta field, so the plain name (used
                // in equals and the Parcel) matches what getName returns.
                if (metaField.getType() == MetaFieldType.DeviceName
                        && metaField instanceof AbstractTextMetaField) {
                    this.name = ((AbstractTextMetaField) metaField).getValue();
                }
                if (updatedFields == null) {
                    // ArrayUtils.add returns a new array one element longer, so the result grows
                    // by one per matched field.
                    updatedFields = new MetaField[]{metaField};
                } else {
                    updatedFields = ArrayUtils.add(updatedFields, metaField);
                }
            }
        }

        return updatedFields;
    }

    /*
     * In strict mode a device counts as connected once it has a connect time,
     * otherwise having a token is enough.
     */
    public boolean isConnected(boolean strictMode) {
        return strictMode ? connectTime > 0 : token != null;
    }

    public Status getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public String getIconName() {
        return iconName;
    }

    public String getName() {
        // The plain name is returned only when no text DeviceName meta field exists.
        var nameMetaField = getNameMetaField();
        return nameMetaField != null ? nameMetaField.getValue() : name;
    }

    public AbstractTextMetaField getNameMetaField() {
        // instanceof is false for null, so a missing field or one of another class both give null.
        var metaField = getMetaField(MetaFieldType.DeviceName);
        return metaField instanceof AbstractTextMetaField
                ? (AbstractTextMetaField) metaField
                : null;
    }

    public String getNameOrDefaultOne() {
        var name = getName();
        // TextUtils.isEmpty treats both null and "" as empty.
        return TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
    }

    public boolean isExcludeFromAutomations() {
        return excludeFromAutomations;
    }

    public int getAutomationsCount() {
        return automationsCount;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    /**
     * Last online/offline time
     */
    public long getLastUpdateTime() {
        // Whichever event came later; with connect time 1000 and disconnect time 1500 this returns
        // 1500.
        return Math.max(connectTime, disconnectTime);
    }

    /**
     * Last activated at
     */
    public long getActivatedAt() {
        return activatedAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Last metadata update
     */
    public long getMetadataUpdatedAt() {
        return metadataUpdatedAt;
    }

    public int[] getProductHierarchy() {
        return productHierarchy;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductLogoUrl() {
        return productLogoUrl;
    }

    /**
     * Falls back to the product logo when there is no Table meta field, when it is not a
     * TableMetaField, or when its selected image is null.
     */
    public String getModelOrProductLogoUrl() {
        var tableMetaField = getMetaField(MetaFieldType.Table);
        if (tableMetaField instanceof TableMetaField) {
            String selectedImage = ((TableMetaField) tableMetaField).getSelectedImage();
            if (selectedImage != null) {
                return selectedImage;
            }
        }
        return productLogoUrl;
    }

    public String getToken() {
        return token;
    }

    public LifecycleStatus getLifecycleStatus() {
        return lifecycleStatus;
    }

    public HardwareInfo getHardwareInfo() {
        return hardwareInfo;
    }

    public String getOwner() {
        return owner;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getOwnerOrgId() {
        return ownerOrgId;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getLocationId() {
        return locationId;
    }

    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }

    public long getLastReportedAt() {
        return lastReportedAt;
    }

    public long getFirmwareUpdatedAt() {
        return firmwareUpdatedAt;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setDisconnectTime(long disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    /**
     * Writes both places so getName returns the new value whether or not a name meta field exists.
     */
    public void setName(String name) {
        if (name == null) {
            name = DEFAULT_NAME;
        }
        this.name = name;
        var nameMetaField = getNameMetaField();
        if (nameMetaField != null) {
            nameMetaField.setValue(name);
        }
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setExcludeFromAutomations(boolean excludeFromAutomations) {
        this.excludeFromAutomations = excludeFromAutomations;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setLifecycleStatus(LifecycleStatus lifecycleStatus) {
        this.lifecycleStatus = lifecycleStatus;
    }

    /**
     * Compares only id, status, connect and disconnect times, the plain name field (not getName)
     * and icon name; all other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        var device = (Device) o;
        return disconnectTime == device.disconnectTime
                && connectTime == device.connectTime
                && id == device.id
                && status == device.status
                && Objects.equals(name, device.name)
                && Objects.equals(iconName, device.iconName);
    }

    @Override
    public int hashCode() {
        // Uses only id, which stays consistent with equals because equal devices share an id;
        // setId on a device held in a hash set changes its bucket.
        return id;
    }

    @Override
    public String toString() {
        // Shows the plain name field, not the meta-field name returned by getName.
        return "Device{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", token='" + token + '\''
                + ", status=" + status
                + ", connectTime=" + connectTime
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Decoding indexes Status.values() with this ordinal, so both sides must share the same
        // enum constant order.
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
        dest.writeString(this.token);
        dest.writeString(this.iconName);
        dest.writeString(this.productName);
        dest.writeString(this.productLogoUrl);
        dest.writeString(this.owner);
        dest.writeString(this.orgName);
        dest.writeInt(this.ownerId);
        dest.writeInt(this.ownerOrgId);
        dest.writeInt(this.locationId);
        dest.writeString(this.locationName);
        // writeIntArray accepts null, and createIntArray on the read side returns null for it.
        dest.writeIntArray(this.productHierarchy);
        dest.writeParcelable(this.hardwareInfo, flags);
        dest.writeParcelable(this.metaFields, flags);
        ParcelUtils.writeBoolean(dest, this.excludeFromAutomations);
        dest.writeInt(this.automationsCount);
        dest.writeParcelable(this.lifecycleStatus, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means adding it at the same
     * position in both methods, or every later read is shifted.
     */
    private Device(Parcel in) {
        var tmpStatus = in.readInt();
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
        this.token = in.readString();
        this.iconName = in.readString();
        this.productName = in.readString();
        this.productLogoUrl = in.readString();
        this.owner = in.readString();
        this.orgName = in.readString();
        this.ownerId = in.readInt();
        this.ownerOrgId = in.readInt();
        this.locationId = in.readInt();
        this.locationName = in.readString();
        this.productHierarchy = in.createIntArray();
        this.hardwareInfo = in.readParcelable(HardwareInfo.class.getClassLoader());
        // The meta field list is loaded with MetaField's class loader.
        this.metaFields = in.readParcelable(MetaField.class.getClassLoader());
        this.excludeFromAutomations = ParcelUtils.readBoolean(in);
        this.automationsCount = in.readInt();
        this.lifecycleStatus = in.readParcelable(LifecycleStatus.class.getClassLoader());
    }

    /**
     * Android finds this creator through the public static CREATOR field that Parcelable requires.
     */
    public static final Creator<Device> CREATOR = new Creator<>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
