/*
 * Creates a parameterless request for last-seen data across devices under the
 * GET_LAST_SEEN_FOR_EVENTS action. No body is set and no fields are kept, so construction and
 * parcelling both delegate to ServerAction.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetAllDevicesLastSeenAction extends ServerAction {

    public GetAllDevicesLastSeenAction() {
        // Only the action code is supplied; no setBody call follows.
        super(Action.GET_LAST_SEEN_FOR_EVENTS);
    }

    private GetAllDevicesLastSeenAction(Parcel source) {
        super(source);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GetAllDevicesLastSeenAction> CREATOR = new Parcelable.Creator<GetAllDevicesLastSeenAction>() {
        @Override
        public GetAllDevicesLastSeenAction createFromParcel(Parcel source) {
            return new GetAllDevicesLastSeenAction(source);
        }

        @Override
        public GetAllDevicesLastSeenAction[] newArray(int size) {
            return new GetAllDevicesLastSeenAction[size];
        }
    };
}
