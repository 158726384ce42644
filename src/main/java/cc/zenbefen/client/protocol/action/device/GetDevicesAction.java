/*
 * Represents a GET_DEVICES request that has no fields or body of its own. Both the public
 * constructor and the Parcel constructor pass everything to ServerAction, and CREATOR rebuilds
 * instances through the private one.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

/** @noinspection ALL */
public class GetDevicesAction extends ServerAction {

    public static final Parcelable.Creator<GetDevicesAction> CREATOR = new Parcelable.Creator<GetDevicesAction>() {
        public GetDevicesAction createFromParcel(Parcel in) {
            return new GetDevicesAction(in);
        }

        public GetDevicesAction[] newArray(int size) {
            return new GetDevicesAction[size];
        }
    };

    /**
     * No body is set here, so whatever ServerAction holds by default is what gets sent.
     */
    public GetDevicesAction() {
        super(Action.GET_DEVICES);
    }

    /**
     * Reads nothing beyond the superclass state, since this class adds no fields to the parcel.
     */
    private GetDevicesAction(Parcel in) {
        super(in);
    }

}
