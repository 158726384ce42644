/*
 * Builds an EDIT_CLIENT_INVITE request that names the invite by token rather than email and sends
 * the new client name, notes and an optional address as a JSON body. The body is set once at
 * construction, and parcelling relies entirely on ServerAction through the private Parcel
 * constructor and CREATOR.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.organization.OrgAddress;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.JsonObject;

public class UpdateClientInviteAction extends ServerAction {
    public UpdateClientInviteAction(String token, String clientName, String clientNotes, OrgAddress address) {
        super(Action.EDIT_CLIENT_INVITE);

        JsonObject data = new JsonObject();
        data.addProperty("token",token);
        data.addProperty("clientName",clientName);
        data.addProperty("clientNotes",clientNotes);
        // A null address omits the "address" key, so the body then holds only token, name and
        // notes.
        if (address!=null) {
            data.add("address", GsonFactory.toZenbefenJsonTree(GsonFactory.createBaseGson(), address));
        }
        setBody(data.toString());
    }

    /**
     * Reads nothing extra; the class keeps no state beyond ServerAction's.
     */
    private UpdateClientInviteAction(Parcel in) {
        super(in);
    }

    @SuppressWarnings("NullableProblems")
    public static final Parcelable.Creator<UpdateClientInviteAction> CREATOR = new Parcelable.Creator<UpdateClientInviteAction>() {
        @Override
        public UpdateClientInviteAction createFromParcel(Parcel in) {
            return new UpdateClientInviteAction(in);
        }

        @Override
        public UpdateClientInviteAction[] newArray(int size) {
            return new UpdateClientInviteAction[size];
        }
    };
}
