/*
 * Builds a device-scoped server action asking for a device's data streams that are usable in
 * automation conditions and/or actions. The device id goes to DeviceServerAction, and the JSON
 * body repeats it with both flags. The flags are also kept in fields that are parcelled after the
 * superclass data. Writing and reading choose the same encoding from the running SDK version, so
 * both sides stay in step on one device.
 */
package cc.zenbefen.client.protocol.action.automation;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import app.json.JsonObjectBuilder;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

public class GetDeviceDataStreamListForAutomationAction extends DeviceServerAction {

    public static final Parcelable.Creator<GetDeviceDataStreamListForAutomationAction>
            CREATOR =
            new Parcelable.Creator<GetDeviceDataStreamListForAutomationAction>() {
                @Override
                public GetDeviceDataStreamListForAutomationAction createFromParcel(Parcel source) {
                    return new GetDeviceDataStreamListForAutomationAction(source);
                }

                @Override
                public GetDeviceDataStreamListForAutomationAction[] newArray(int size) {
                    return new GetDeviceDataStreamListForAutomationAction[size];
                }
            };
    private final boolean isForActions;
    private final boolean isForConditions;

    /**
     * Note the parameter order is conditions before actions, while the fields, the Parcel writes
     * and the Parcel reads all handle actions first; swapping arguments silently swaps the
     * meaning.
     */
    public GetDeviceDataStreamListForAutomationAction(int deviceId, boolean isForConditions, boolean isForActions) {
        super(Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION, deviceId);
        this.isForActions = isForActions;
        this.isForConditions = isForConditions;
        // For deviceId 4, conditions true and actions false the body is
        // {"deviceId":4,"isForConditions":true,"isForActions":false}.
        setBody(new JsonObjectBuilder()
                .addNumber("deviceId", deviceId)
                .addBoolean("isForConditions", isForConditions)
                .addBoolean("isForActions", isForActions)
                .build()
                .toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Parcel.writeBoolean exists only from Android Q (API 29), so older versions store each
        // flag as an int, 1 or 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(this.isForActions);
            dest.writeBoolean(this.isForConditions);
        } else {
            dest.writeInt(this.isForActions ? 1 : 0);
            dest.writeInt(this.isForConditions ? 1 : 0);
        }
    }

    /**
     * Reads must use the same SDK branch and order as writeToParcel, first isForActions and then
     * isForConditions, after super(in) has consumed the device and base action data.
     */
    protected GetDeviceDataStreamListForAutomationAction(Parcel in) {
        super(in);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.isForActions = in.readBoolean();
            this.isForConditions = in.readBoolean();
        } else {
            // Only exactly 1 reads as true; any other int becomes false.
            this.isForActions = in.readInt() == 1;
            this.isForConditions = in.readInt() == 1;
        }
    }
}
