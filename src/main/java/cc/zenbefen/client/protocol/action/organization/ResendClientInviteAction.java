/*
 * Builds a RESEND_CLIENT_INVITE server request whose body is a JSON object with the invitee's
 * email, client name and notes, plus an optional nested address. The body is fixed once in the
 * constructor; the Parcel constructor and CREATOR let Android rebuild the action from
 * ServerAction's own parcelled state.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.organization.OrgAddress;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.JsonObject;

public class ResendClientInviteAction extends ServerAction {
    public ResendClientInviteAction(String email, String clientName, String clientNotes, OrgAddress address) {
        super(Action.RESEND_CLIENT_INVITE);

        JsonObject data = new JsonObject();
        data.addProperty("email",email);
        data.addProperty("clientName",clientName);
        data.addProperty("clientNotes",clientNotes);
        // With no address the "address" key is left out of the body entirely instead of being sent
        // empty.
        if (address!=null) {
            data.add("address", GsonFactory.toZenbefenJsonTree(GsonFactory.createBaseGson(), address));
        }
        setBody(data.toString());
    }

    /**
     * Adds no fields, so whatever ServerAction reads back is the whole state.
     */
    private ResendClientInviteAction(Parcel in) {
        super(in);
    }

    @SuppressWarnings("NullableProblems")
    public static final Parcelable.Creator<ResendClientInviteAction> CREATOR = new Parcelable.Creator<ResendClientInviteAction>() {
        @Override
        public ResendClientInviteAction createFromParcel(Parcel in) {
            return new ResendClientInviteAction(in);
        }

        @Override
        public ResendClientInviteAction[] newArray(int size) {
            return new ResendClientInviteAction[size];
        }
    };
}
