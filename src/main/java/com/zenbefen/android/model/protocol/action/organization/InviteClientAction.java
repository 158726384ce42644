/*
 * Builds the request, code 75, that invites a client by email, with the client's name, notes and
 * an optional address in a JSON object. Its body has the same layout as the accept request, which
 * sends a token in place of the email.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

import serialization.GsonHelper;

public class InviteClientAction extends ServerAction {

    public static final Parcelable.Creator<InviteClientAction> CREATOR = new Parcelable.Creator<InviteClientAction>() {
        @Override
        public InviteClientAction createFromParcel(Parcel in) {
            return new InviteClientAction(in);
        }

        @Override
        public InviteClientAction[] newArray(int size) {
            return new InviteClientAction[size];
        }
    };

    /**
     * Writes nothing of its own; email, name, notes and address live only in the body string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public InviteClientAction(String email, String clientName, String clientNotes, OrgAddress address) {
        super((short) 75);

        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("clientName", clientName);
        body.addProperty("clientNotes", clientNotes);

        // Without an address the "address" key is absent rather than null; with one, the simple
        // Gson instance serializes it.
        if (address != null) {
            body.add("address", GsonHelper.getSimpleGson().toJsonTree(address));
        }
        setBody(body.toString());
    }

    private InviteClientAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
