/*
 * Represents a GET_RE_PROVISION_TOKEN request for an existing device. The device id goes to
 * DeviceServerAction and is also written into a one-field JSON body. No extra state is parceled.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.JsonObjectBuilder;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

/** @noinspection ALL */
public class GetReprovisionTokenAction extends DeviceServerAction {

    public static final Parcelable.Creator<GetReprovisionTokenAction> CREATOR = new Parcelable.Creator<GetReprovisionTokenAction>() {
        public GetReprovisionTokenAction createFromParcel(Parcel in) {
            return new GetReprovisionTokenAction(in);
        }

        public GetReprovisionTokenAction[] newArray(int size) {
            return new GetReprovisionTokenAction[size];
        }
    };

    /**
     * @param deviceId for which token will be generated.
     */
    public GetReprovisionTokenAction(int deviceId) {
        super(Action.GET_RE_PROVISION_TOKEN, deviceId);
        // The body key is "id" rather than "deviceId", unlike the other device actions here;
        // deviceId 12 gives {"id":12}.
        this.setBody(
                new JsonObjectBuilder()
                        .addNumber("id", deviceId)
                        .build()
                        .toString()
        );
    }

    private GetReprovisionTokenAction(Parcel in) {
        super(in);
    }

}
