/*
 * Asks the server for one device under code 50. It passes the device id to DeviceServerAction and
 * builds the body with HardwareMessage.create from the id and the excludeDS flag, boxed as Integer
 * and Boolean.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

public class GetDeviceAction extends DeviceServerAction {

    public static final Parcelable.Creator<GetDeviceAction> CREATOR = new Parcelable.Creator<GetDeviceAction>() {
        @Override
        public GetDeviceAction createFromParcel(Parcel source) {
            return new GetDeviceAction(source);
        }

        @Override
        public GetDeviceAction[] newArray(int size) {
            return new GetDeviceAction[size];
        }
    };

    public GetDeviceAction(int deviceId, boolean excludeDS) {
        super((short) 50, deviceId);

        // The body's format is left entirely to HardwareMessage; this class adds no JSON keys of
        // its own.
        setBody(HardwareMessage.create(
                Integer.valueOf(deviceId),
                Boolean.valueOf(excludeDS)
        ));
    }

    private GetDeviceAction(Parcel in) {
        super(in);
    }

}
