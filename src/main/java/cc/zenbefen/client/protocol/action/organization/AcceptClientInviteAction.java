/*
 * Builds the request that accepts a client invitation. The constructor packs the invite token,
 * client name, notes and an optional address into a JSON body and hands it to ServerAction through
 * setBody. The Parcel constructor and CREATOR let Android rebuild the action from a Parcel.
 * Because this class adds no fields and does not override writeToParcel, rebuilding reads only
 * what ServerAction itself wrote.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.organization.OrgAddress;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AcceptClientInviteAction extends ServerAction {

    public AcceptClientInviteAction(String token, String name, String note, OrgAddress orgAddress) {
        super(Action.ACCEPT_CLIENT_INVITE);

        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("token", token);
        bodyJson.addProperty("clientName", name);
        bodyJson.addProperty("clientNotes", note);
        // A null address leaves the address key out of the body entirely rather than sending it as
        // a JSON null.
        if (orgAddress != null) {
            Gson gson = GsonFactory.createBaseGson();
            // Uses the toZenbefenJsonTree mapping, so the address shape here matches
            // InviteClientAction's.
            JsonElement element = GsonFactory.toZenbefenJsonTree(gson, orgAddress);
            bodyJson.add("address", element);
        }

        setBody(bodyJson.toString());
    }

    private AcceptClientInviteAction(Parcel in) {
        super(in);
    }

    public static final Creator<AcceptClientInviteAction> CREATOR = new Creator<>() {
        @Override
        public AcceptClientInviteAction createFromParcel(Parcel in) {
            return new AcceptClientInviteAction(in);
        }

        @Override
        public AcceptClientInviteAction[] newArray(int size) {
            return new AcceptClientInviteAction[size];
        }
    };

}
