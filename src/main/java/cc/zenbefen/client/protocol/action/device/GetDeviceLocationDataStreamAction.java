/*
 * Requests the location data stream of one device, sending its id under deviceId in a Gson-built
 * JSON body. The class is final and keeps no fields, so parcelling is left entirely to
 * DeviceServerAction.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

import com.google.gson.JsonObject;

public final class GetDeviceLocationDataStreamAction extends DeviceServerAction {

    public GetDeviceLocationDataStreamAction(int deviceId) {
        super(Action.GET_LOCATION_DS, deviceId);
        // The id appears both in the superclass, via the constructor call above, and in the body,
        // e.g. {"deviceId":5}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        this.setBody(jsonObject.toString());
    }

    private GetDeviceLocationDataStreamAction(Parcel source) {
        super(source);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GetDeviceLocationDataStreamAction> CREATOR = new Parcelable.Creator<GetDeviceLocationDataStreamAction>() {
        @Override
        public GetDeviceLocationDataStreamAction createFromParcel(Parcel source) {
            return new GetDeviceLocationDataStreamAction(source);
        }

        @Override
        public GetDeviceLocationDataStreamAction[] newArray(int size) {
            return new GetDeviceLocationDataStreamAction[size];
        }
    };
}
