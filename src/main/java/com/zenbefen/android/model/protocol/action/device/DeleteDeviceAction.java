/*
 * Requests deletion of one device by wrapping its id in a one-element deviceIds array, so
 * DeleteDeviceAction(5) sends {"deviceIds":[5]} under code 103. The id is also kept in a field
 * that backs the overridden getDeviceId and is parcelled after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class DeleteDeviceAction extends DeviceServerAction {

    public static final Parcelable.Creator<DeleteDeviceAction> CREATOR = new Parcelable.Creator<DeleteDeviceAction>() {
        @Override
        public DeleteDeviceAction createFromParcel(Parcel source) {
            return new DeleteDeviceAction(source);
        }

        @Override
        public DeleteDeviceAction[] newArray(int size) {
            return new DeleteDeviceAction[size];
        }
    };
    /**
     * Stored here as well as passed to DeviceServerAction; getDeviceId returns this field.
     */
    private final int deviceId;

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must stay the last write, because the Parcel constructor reads the id with readInt
        // right after super(in).
        dest.writeInt(this.deviceId);
    }

    public DeleteDeviceAction(int deviceId) {
        super((short) 103, deviceId);

        this.deviceId = deviceId;

        JsonObject parameter = new JsonObject();

        JsonArray deviceIds = new JsonArray();
        deviceIds.add(deviceId);

        parameter.add("deviceIds", deviceIds);
        setBody(parameter.toString());
    }

    private DeleteDeviceAction(Parcel in) {
        super(in);
        this.deviceId = in.readInt();
    }

}
