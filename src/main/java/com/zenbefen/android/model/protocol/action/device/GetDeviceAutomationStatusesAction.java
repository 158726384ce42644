/*
 * Requests the automation statuses of one device under code 54. The id is given both to
 * DeviceServerAction and as the deviceId key of the JSON body.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.DeviceServerAction;

import dh.JsonObjectBuilder;

public class GetDeviceAutomationStatusesAction extends DeviceServerAction {

    public static final Parcelable.Creator<GetDeviceAutomationStatusesAction> CREATOR = new Parcelable.Creator<GetDeviceAutomationStatusesAction>() {
        @Override
        public GetDeviceAutomationStatusesAction createFromParcel(Parcel source) {
            return new GetDeviceAutomationStatusesAction(source);
        }

        @Override
        public GetDeviceAutomationStatusesAction[] newArray(int size) {
            return new GetDeviceAutomationStatusesAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond the superclass, since the class holds no fields; the Parcel
        // constructor likewise only calls super(in).
        super.writeToParcel(dest, flags);
    }

    public GetDeviceAutomationStatusesAction(int deviceId) {
        super((short) 54, deviceId);

        setBody(new JsonObjectBuilder()
                .addInt("deviceId", deviceId)
                .build()
                .toString());
    }

    private GetDeviceAutomationStatusesAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so the content flags are zero.
        return 0;
    }

}
