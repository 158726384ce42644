/*
 * Builds the request, with action code 84, that updates an existing client invite located by its
 * token, sending the new client name, notes and optional address as JSON. It mirrors the resend
 * action except that the token replaces the email as the identifying key, and parceling is left
 * wholly to ServerAction.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

import serialization.GsonHelper;

public class UpdateClientInviteAction extends ServerAction {

    public UpdateClientInviteAction(String token, String clientName, String clientNotes, OrgAddress orgAddress) {
        super((short) 84);

        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("token", token);
        jsonBody.addProperty("clientName", clientName);
        jsonBody.addProperty("clientNotes", clientNotes);
        // The address tree comes from the same organization Gson used by the resend action, and
        // the key is omitted when no address is given.
        if (orgAddress != null) {
            jsonBody.add("address", GsonHelper.getOrgGson().toJsonTree(orgAddress));
        }

        setBody(jsonBody.toString());
    }

    private UpdateClientInviteAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<UpdateClientInviteAction> CREATOR = new Parcelable.Creator<UpdateClientInviteAction>() {
        @Override
        public UpdateClientInviteAction createFromParcel(Parcel parcel) {
            return new UpdateClientInviteAction(parcel);
        }

        @Override
        public UpdateClientInviteAction[] newArray(int size) {
            return new UpdateClientInviteAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
