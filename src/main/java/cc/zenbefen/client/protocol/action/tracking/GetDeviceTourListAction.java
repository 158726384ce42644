/*
 * Builds a GET_TOURS_FOR_DEVICE request for one device. The body names the device under the key
 * "id", not "deviceId". The class adds no fields, so parceling and the device id are left entirely
 * to DeviceServerAction.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

import app.json.JsonObjectBuilder;

public class GetDeviceTourListAction extends DeviceServerAction {

    public GetDeviceTourListAction(int deviceId) {
        super(Action.GET_TOURS_FOR_DEVICE, deviceId);

        // For example, device 5 gives {"id":5}; the server-side key differs from the order-list
        // request.
        setBody(new JsonObjectBuilder()
                .addNumber("id", deviceId)
                .build().toString());
    }

    /**
     * Writes nothing beyond the superclass data, so the Parcel constructor only calls super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected GetDeviceTourListAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GetDeviceTourListAction> CREATOR = new Parcelable.Creator<GetDeviceTourListAction>() {
        @Override
        public GetDeviceTourListAction createFromParcel(Parcel parcel) {
            return new GetDeviceTourListAction(parcel);
        }

        @Override
        public GetDeviceTourListAction[] newArray(int i) {
            return new GetDeviceTourListAction[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
