/*
 * Holds an automation name and its offline status, passed between components as a Parcelable, and
 * reports a missing status as NOT_SUPPORTED.
 */
package cc.zenbefen.model.core.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.OfflineStatus;

public class DeviceAutomationStatus implements Parcelable {

    private String name;
    private OfflineStatus offlineStatus;

    public String getName() {
        return name;
    }

    /**
     * The getter replaces a null status with NOT_SUPPORTED and stores it, so reading it changes
     * the object, and a later writeToParcel writes NOT_SUPPORTED instead of null.
     */
    public OfflineStatus getOfflineStatus() {
        if (offlineStatus == null) {
            this.offlineStatus = OfflineStatus.NOT_SUPPORTED;
        }
        return offlineStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // The enum travels through Java serialization; a null status writes as null and reads back
        // as null.
        dest.writeSerializable(this.offlineStatus);
    }

    public DeviceAutomationStatus() {
    }

    private DeviceAutomationStatus(Parcel in) {
        this.name = in.readString();
        this.offlineStatus = (OfflineStatus) in.readSerializable();
    }

    public static final Creator<DeviceAutomationStatus> CREATOR = new Creator<DeviceAutomationStatus>() {
        @Override
        public DeviceAutomationStatus createFromParcel(Parcel source) {
            return new DeviceAutomationStatus(source);
        }

        @Override
        public DeviceAutomationStatus[] newArray(int size) {
            return new DeviceAutomationStatus[size];
        }
    };
}
