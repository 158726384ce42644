/*
 * Builds a GET_ORDERS_FOR_DEVICE request whose body is {"deviceId": id}. The class has no fields
 * of its own. The device id lives in DeviceServerAction, which also handles parceling.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

import app.json.JsonObjectBuilder;

public class GetDeviceOrderListAction extends DeviceServerAction {

    public GetDeviceOrderListAction(int deviceId) {
        super(Action.GET_ORDERS_FOR_DEVICE, deviceId);

        // For example, device 5 gives {"deviceId":5}.
        setBody(new JsonObjectBuilder()
                .addNumber("deviceId", deviceId)
                .build().toString());
    }

    /**
     * Only delegates; nothing is appended, so the Parcel constructor reads nothing extra.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected GetDeviceOrderListAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GetDeviceOrderListAction> CREATOR = new Parcelable.Creator<GetDeviceOrderListAction>() {
        @Override
        public GetDeviceOrderListAction createFromParcel(Parcel parcel) {
            return new GetDeviceOrderListAction(parcel);
        }

        @Override
        public GetDeviceOrderListAction[] newArray(int i) {
            return new GetDeviceOrderListAction[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
