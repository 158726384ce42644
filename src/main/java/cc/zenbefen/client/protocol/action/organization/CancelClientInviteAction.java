/*
 * Builds the request that withdraws a pending client invitation, identified only by its token, as
 * a one-field JSON body. The class keeps no state of its own, so writing and reading the parcel
 * goes entirely through ServerAction.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class CancelClientInviteAction extends ServerAction {

    public CancelClientInviteAction(String token) {
        super(Action.CANCEL_CLIENT_INVITE);

        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("token", token);

        setBody(bodyJson.toString());
    }

    private CancelClientInviteAction(Parcel in) {
        super(in);
    }

    /**
     * Zero means the parcel carries no file descriptors that need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CancelClientInviteAction> CREATOR = new Creator<>() {
        @Override
        public CancelClientInviteAction createFromParcel(Parcel in) {
            return new CancelClientInviteAction(in);
        }

        @Override
        public CancelClientInviteAction[] newArray(int size) {
            return new CancelClientInviteAction[size];
        }
    };

}
