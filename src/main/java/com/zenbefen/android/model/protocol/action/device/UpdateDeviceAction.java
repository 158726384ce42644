/*
 * Sends device changes under code 43 by copying only the id, the icon name and the
 * exclude-from-automations flag from the given Device into a Gson JsonObject; no other Device
 * fields are sent. No fields are kept, so parcelling carries only DeviceServerAction's state.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.google.gson.JsonObject;

public class UpdateDeviceAction extends DeviceServerAction {

    public static final Parcelable.Creator<UpdateDeviceAction> CREATOR = new Parcelable.Creator<UpdateDeviceAction>() {
        @Override
        public UpdateDeviceAction createFromParcel(Parcel source) {
            return new UpdateDeviceAction(source);
        }

        @Override
        public UpdateDeviceAction[] newArray(int size) {
            return new UpdateDeviceAction[size];
        }
    };

    public UpdateDeviceAction(Device updatedDevice) {
        // updatedDevice is dereferenced here before anything else, so it must not be null. Its id
        // goes both to the superclass and into the body.
        super((short) 43, updatedDevice.getId());

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", updatedDevice.getId());
        jsonObject.addProperty("iconName", updatedDevice.getIconName());
        jsonObject.addProperty("excludeFromAutomations", updatedDevice.isExcludeFromAutomations());
        setBody(jsonObject.toString());
    }

    private UpdateDeviceAction(Parcel in) {
        super(in);
    }

}
