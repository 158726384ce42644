/*
 * Holds a device's name, icon name and a container of its data streams, as stored per device in
 * LookupInfoArray. The container is parcelled as a nested Parcelable after the two strings.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

public class LookupInfoDTO implements Parcelable {

    private String deviceName;
    private String iconName;

    private DataStreamForAutomationArray dataStreamsInfo;

    /**
     * Starts with an empty stream container, so getDataStreamsInfo on a new instance has a
     * container to return. No setter replaces it, so callers fill it through the getter.
     */
    public LookupInfoDTO() {
        dataStreamsInfo = new DataStreamForAutomationArray();
    }

    public DataStreamForAutomationArray getDataStreamsInfo() {
        return dataStreamsInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    ///////////////////////////////////////////////////////////
    //  Parcelable
    ///////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(iconName);

        // The write order of name, icon and then the container must match the Parcel constructor
        // below. The container's class loader is passed so readParcelable can find its Creator.
        dest.writeParcelable(dataStreamsInfo, flags);
    }

    private LookupInfoDTO(Parcel in) {
        this.deviceName = in.readString();
        this.iconName = in.readString();

        this.dataStreamsInfo = in.readParcelable(DataStreamForAutomationArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<LookupInfoDTO> CREATOR = new Parcelable.Creator<LookupInfoDTO>() {
        public LookupInfoDTO createFromParcel(Parcel in) {
            return new LookupInfoDTO(in);
        }

        public LookupInfoDTO[] newArray(int size) {
            return new LookupInfoDTO[size];
        }
    };
}
