/*
 * Represents a GET_PROVISION_TOKEN request whose body is a freshly constructed Device, serialized
 * with the app's Gson configuration. The class has no fields, so parceling relies entirely on the
 * superclass.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.Device;
import cc.zenbefen.model.utils.gson.GsonFactory;

/** @noinspection ALL */
public class GetProvisionTokenAction extends ServerAction {

    public static final Parcelable.Creator<GetProvisionTokenAction> CREATOR = new Parcelable.Creator<GetProvisionTokenAction>() {
        public GetProvisionTokenAction createFromParcel(Parcel in) {
            return new GetProvisionTokenAction(in);
        }

        public GetProvisionTokenAction[] newArray(int size) {
            return new GetProvisionTokenAction[size];
        }
    };

    public GetProvisionTokenAction() {
        super(Action.GET_PROVISION_TOKEN);
        // The Device is created with its no-argument constructor and is not filled in, so the body
        // reflects whatever defaults Device and the app Gson produce.
        Device device = new Device();
        this.setBody(GsonFactory.createAppGson().toJson(device));
    }

    private GetProvisionTokenAction(Parcel in) {
        super(in);
    }

}
