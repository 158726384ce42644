/*
 * Requests deletion of one device by sending its id inside a deviceIds array, while also passing
 * the id to DeviceServerAction. Nothing beyond the superclass is parcelled.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class DeleteDeviceAction extends DeviceServerAction {

    public DeleteDeviceAction(int deviceId) {
        super(Action.DELETE_DEVICES, deviceId);
        JsonObject jsonObject = new JsonObject();
        // The body field is an array even for one device; for id 42 the body is
        // {"deviceIds":[42]}.
        JsonArray jsonIds = new JsonArray();
        jsonIds.add(deviceId);
        jsonObject.add("deviceIds", jsonIds);
        this.setBody(jsonObject.toString());
    }

    private DeleteDeviceAction(Parcel source) {
        super(source);
    }

    @SuppressWarnings("unused")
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
}
