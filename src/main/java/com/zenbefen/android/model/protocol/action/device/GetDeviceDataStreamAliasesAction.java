/*
 * Requests the data stream aliases of one device under code 82. The device id goes both to
 * DeviceServerAction and into the body under the deviceId key.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.DeviceServerAction;

import dh.JsonObjectBuilder;

public class GetDeviceDataStreamAliasesAction extends DeviceServerAction {

    public static final Parcelable.Creator<GetDeviceDataStreamAliasesAction> CREATOR = new Parcelable.Creator<GetDeviceDataStreamAliasesAction>() {
        @Override
        public GetDeviceDataStreamAliasesAction createFromParcel(Parcel source) {
            return new GetDeviceDataStreamAliasesAction(source);
        }

        @Override
        public GetDeviceDataStreamAliasesAction[] newArray(int size) {
            return new GetDeviceDataStreamAliasesAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the superclass state is written, which matches the Parcel constructor, since it
        // reads nothing after super(in).
        super.writeToParcel(dest, flags);
    }

    public GetDeviceDataStreamAliasesAction(int deviceId) {
        super((short) 82, deviceId);

        setBody(new JsonObjectBuilder()
                .addInt("deviceId", deviceId)
                .build()
                .toString());
    }

    private GetDeviceDataStreamAliasesAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        // Returns zero because nothing parcelled here is a file descriptor.
        return 0;
    }

}
