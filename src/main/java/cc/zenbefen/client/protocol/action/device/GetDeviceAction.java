/*
 * Requests a single device, marking whether the request is part of provisioning. The body comes
 * from HardwareMessage.create with the device id and the flag, and the flag is also stored so it
 * survives parcelling through ParcelUtils. isProvisioning reads the flag from a plain
 * ServerAction, returning false for any other type.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.model.core.HardwareMessage;

import app.util2.ParcelUtils;

public class GetDeviceAction extends DeviceServerAction {

    public static boolean isProvisioning(ServerAction serverAction) {
        if (serverAction instanceof GetDeviceAction) {
            return ((GetDeviceAction) serverAction).provisioning;
        } else {
            return false;
        }
    }

    private final boolean provisioning;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass state, matching the Parcel constructor, which reads it with
        // ParcelUtils.readBoolean after super(source).
        ParcelUtils.writeBoolean(dest, provisioning);
    }

    public GetDeviceAction(int deviceId, boolean provisioning) {
        super(Action.GET_DEVICE, deviceId);
        this.provisioning = provisioning;
        this.setBody(HardwareMessage.create(deviceId, provisioning));
    }

    private GetDeviceAction(Parcel source) {
        super(source);
        provisioning = ParcelUtils.readBoolean(source);
    }

    @SuppressWarnings("unused")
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
}
