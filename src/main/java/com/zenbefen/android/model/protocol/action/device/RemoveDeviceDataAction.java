/*
 * Sends a request under code 96 to remove data for a device, optionally limited to a list of data
 * stream ids. The body always carries deviceId and adds a dataStreamIds array only when streams
 * are given. The device id is also kept in a field and parcelled after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

import dh.JsonArrayBuilder;
import dh.JsonObjectBuilder;

public class RemoveDeviceDataAction extends ServerAction {

    public static final Parcelable.Creator<RemoveDeviceDataAction> CREATOR = new Parcelable.Creator<RemoveDeviceDataAction>() {
        @Override
        public RemoveDeviceDataAction createFromParcel(Parcel source) {
            return new RemoveDeviceDataAction(source);
        }

        @Override
        public RemoveDeviceDataAction[] newArray(int size) {
            return new RemoveDeviceDataAction[size];
        }
    };
    private final int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.deviceId);
    }

    public RemoveDeviceDataAction(int deviceId) {
        // Passing null means the body holds only deviceId.
        this(deviceId, null);
    }

    public RemoveDeviceDataAction(int deviceId, int[] datastreams) {
        super((short) 96);

        JsonObjectBuilder requestBuilder = new JsonObjectBuilder()
                .addInt("deviceId", deviceId);

        // Null and empty arrays are treated alike. For example, deviceId 7 with an empty array or
        // null sends only deviceId, while {1, 2} adds a dataStreamIds array holding 1 and 2.
        if (datastreams != null && datastreams.length > 0) {
            JsonArrayBuilder dsBuilder = new JsonArrayBuilder();
            for (int dsId : datastreams) {
                dsBuilder.add(dsId);
            }
            requestBuilder.addElement("dataStreamIds", dsBuilder.build());
        }

        setBody(requestBuilder.build().toString());

        this.deviceId = deviceId;
    }

    private RemoveDeviceDataAction(Parcel in) {
        super(in);
        this.deviceId = in.readInt();
    }

}
