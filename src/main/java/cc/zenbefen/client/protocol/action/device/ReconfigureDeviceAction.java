/*
 * Sends DEVICE_RECONFIGURE for a single device. The body is just the device id as plain text, not
 * JSON. The class is final and adds no parceled fields, so CREATOR rebuilds it from the superclass
 * state alone.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

public final class ReconfigureDeviceAction extends DeviceServerAction {

    public static final Parcelable.Creator<ReconfigureDeviceAction> CREATOR =
            new Parcelable.Creator<ReconfigureDeviceAction>() {

                @Override
                public ReconfigureDeviceAction createFromParcel(Parcel source) {
                    return new ReconfigureDeviceAction(source);
                }

                @Override
                public ReconfigureDeviceAction[] newArray(int size) {
                    return new ReconfigureDeviceAction[size];
                }
            };

    public ReconfigureDeviceAction(int deviceId) {
        super(Action.DEVICE_RECONFIGURE, deviceId);
        // Device 42 produces the body "42"; a negative id would produce "-42", since
        // String.valueOf does no checking.
        this.setBody(String.valueOf(deviceId));
    }

    private ReconfigureDeviceAction(Parcel in) {
        super(in);
    }

}
