/*
 * Requests data stream aliases for one device, sending the id in a JSON body and to
 * DeviceServerAction. With no extra fields, writeToParcel and the Parcel constructor just pass
 * through to the superclass, so any state added here would need to be written and read in both, in
 * the same order.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

import app.json.JsonObjectBuilder;

public class GetDeviceDataStreamAliasesAction extends DeviceServerAction {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public GetDeviceDataStreamAliasesAction(int deviceId) {
        super(Action.GET_ALIASES, deviceId);
        // For device 12 the body is {"deviceId":12}, built with JsonObjectBuilder.
        setBody(new JsonObjectBuilder()
                .addNumber("deviceId", deviceId)
                .build().toString());
    }

    private GetDeviceDataStreamAliasesAction(Parcel source) {
        super(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Creator<GetDeviceDataStreamAliasesAction> CREATOR = new Creator<GetDeviceDataStreamAliasesAction>() {
        @Override
        public GetDeviceDataStreamAliasesAction createFromParcel(Parcel source) {
            return new GetDeviceDataStreamAliasesAction(source);
        }

        @Override
        public GetDeviceDataStreamAliasesAction[] newArray(int size) {
            return new GetDeviceDataStreamAliasesAction[size];
        }
    };
}
