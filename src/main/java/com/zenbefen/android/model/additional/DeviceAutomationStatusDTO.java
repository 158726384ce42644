/*
 * Carries a name and its offline automation status between Android components as a Parcelable, and
 * reports NOT_SUPPORTED whenever no status was set.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceAutomationStatusDTO implements Parcelable {

    /**
     * Shared empty array for returning no results without allocating.
     */
    public static final DeviceAutomationStatusDTO[] EMPTY_ARRAY = new DeviceAutomationStatusDTO[0];

    private String        name;
    private OfflineStatus offlineStatus;

    public String getName() {
        return name;
    }

    public OfflineStatus getOfflineStatus() {
        // Replaces a missing status with NOT_SUPPORTED and stores it, so later calls, and any
        // parcel written afterwards, carry that value.
        if (offlineStatus == null) {
            offlineStatus = OfflineStatus.NOT_SUPPORTED;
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
        // Writes the raw field, which is still null if the getter was never called. The status
        // goes through Java serialization, and the Parcel constructor casts it back.
        dest.writeSerializable(this.offlineStatus);
    }

    public DeviceAutomationStatusDTO() {
    }

    private DeviceAutomationStatusDTO(Parcel in) {
        this.name = in.readString();
        this.offlineStatus = (OfflineStatus) in.readSerializable();
    }

    public static final Creator<DeviceAutomationStatusDTO> CREATOR = new Creator<DeviceAutomationStatusDTO>() {
        @Override
        public DeviceAutomationStatusDTO createFromParcel(Parcel source) {
            return new DeviceAutomationStatusDTO(source);
        }

        @Override
        public DeviceAutomationStatusDTO[] newArray(int size) {
            return new DeviceAutomationStatusDTO[size];
        }
    };

}
