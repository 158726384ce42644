/*
 * Requests automation status information for one device with a body of the form {"deviceId":N}.
 * The id goes both to DeviceServerAction and to the body; no other state exists, so the
 * writeToParcel override and the Parcel constructor only delegate to the superclass.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

import app.json.JsonObjectBuilder;

public class GetDeviceAutomationStatusesAction extends DeviceServerAction {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing; the superclass state is the whole parcel, which the Parcel constructor
        // reads back.
        super.writeToParcel(dest, flags);
    }

    public GetDeviceAutomationStatusesAction(int deviceId) {
        super(Action.GET_AUTOMATIONS_FOR_DEVICE_INFO, deviceId);
        // For device 7 the body is {"deviceId":7}.
        setBody(new JsonObjectBuilder()
                .addNumber("deviceId", deviceId)
                .build().toString());
    }

    private GetDeviceAutomationStatusesAction(Parcel source) {
        super(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Creator<GetDeviceAutomationStatusesAction> CREATOR = new Creator<GetDeviceAutomationStatusesAction>() {
        @Override
        public GetDeviceAutomationStatusesAction createFromParcel(Parcel source) {
            return new GetDeviceAutomationStatusesAction(source);
        }

        @Override
        public GetDeviceAutomationStatusesAction[] newArray(int size) {
            return new GetDeviceAutomationStatusesAction[size];
        }
    };
}
