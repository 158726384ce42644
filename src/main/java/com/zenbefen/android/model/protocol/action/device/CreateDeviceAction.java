/*
 * Asks the server to create a device by serialising the whole Device object to JSON with the
 * shared GsonHelper instance, and sends it under code 42.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

import m9.GsonHelper;

public class CreateDeviceAction extends DeviceServerAction {

    public static final Parcelable.Creator<CreateDeviceAction> CREATOR = new Parcelable.Creator<CreateDeviceAction>() {
        @Override
        public CreateDeviceAction createFromParcel(Parcel source) {
            return new CreateDeviceAction(source);
        }

        @Override
        public CreateDeviceAction[] newArray(int size) {
            return new CreateDeviceAction[size];
        }
    };

    public CreateDeviceAction(Device newDevice) {
        // The device's id is also handed to DeviceServerAction, so newDevice must not be null.
        super((short) 42, newDevice.getId());
        setBody(GsonHelper.getInstance().toJson(newDevice));
    }

    private CreateDeviceAction(Parcel in) {
        super(in);
    }

}
