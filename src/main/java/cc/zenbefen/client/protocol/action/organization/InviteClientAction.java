/*
 * Builds the request that invites a client by email, packing the email, client name, notes and an
 * optional address into a JSON body passed to setBody. Its field names match
 * AcceptClientInviteAction's, except that email stands where token does there. No state of its own
 * is kept, so parceling relies on ServerAction.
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

public class InviteClientAction extends ServerAction {

    public InviteClientAction(String email, String name, String note, OrgAddress orgAddress) {
        super(Action.INVITE_CLIENT);

        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("email", email);
        bodyJson.addProperty("clientName", name);
        bodyJson.addProperty("clientNotes", note);
        // When the address is null, the key is left out of the body rather than sent as JSON null.
        if (orgAddress != null) {
            Gson gson = GsonFactory.createBaseGson();
            // Shares the toZenbefenJsonTree mapping with AcceptClientInviteAction, so both send
            // addresses in one shape.
            JsonElement element = GsonFactory.toZenbefenJsonTree(gson, orgAddress);
            bodyJson.add("address", element);
        }

        setBody(bodyJson.toString());
    }

    private InviteClientAction(Parcel in) {
        super(in);
    }

    public static final Creator<InviteClientAction> CREATOR = new Creator<>() {
        @Override
        public InviteClientAction createFromParcel(Parcel in) {
            return new InviteClientAction(in);
        }

        @Override
        public InviteClientAction[] newArray(int size) {
            return new InviteClientAction[size];
        }
    };

}
