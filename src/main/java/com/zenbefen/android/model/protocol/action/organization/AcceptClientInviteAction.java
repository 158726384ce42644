/*
 * Builds the request, code 104, that accepts a client invite by its token. The client's name,
 * notes and optional address travel in a JSON object built once in the constructor, and the class
 * adds no Parcel state of its own.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

import serialization.GsonHelper;

public class AcceptClientInviteAction extends ServerAction {

    public static final Parcelable.Creator<AcceptClientInviteAction> CREATOR = new Parcelable.Creator<AcceptClientInviteAction>() {
        @Override
        public AcceptClientInviteAction createFromParcel(Parcel in) {
            return new AcceptClientInviteAction(in);
        }

        @Override
        public AcceptClientInviteAction[] newArray(int size) {
            return new AcceptClientInviteAction[size];
        }
    };

    /**
     * Writes nothing of its own; a field added here must also be read back in the Parcel
     * constructor, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public AcceptClientInviteAction(String token, String clientName, String clientNotes, OrgAddress address) {
        super((short) 104);

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("clientName", clientName);
        body.addProperty("clientNotes", clientNotes);

        // A null address leaves the "address" key out of the body; otherwise the simple Gson
        // instance serializes it.
        if (address != null) {
            body.add("address", GsonHelper.getSimpleGson().toJsonTree(address));
        }
        setBody(body.toString());
    }

    private AcceptClientInviteAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
