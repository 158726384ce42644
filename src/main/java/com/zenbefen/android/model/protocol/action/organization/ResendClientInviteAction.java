/*
 * Builds the request, with action code 85, that resends a client invite identified by email,
 * carrying the client's name, notes and optional address as a Gson JSON body. The address is
 * turned into a JSON tree by the organization Gson from GsonHelper, and the Parcelable members
 * only pass through to ServerAction.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

import serialization.GsonHelper;

public class ResendClientInviteAction extends ServerAction {

    public ResendClientInviteAction(String email, String clientName, String clientNotes, OrgAddress orgAddress) {
        super((short) 85);

        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("email", email);
        jsonBody.addProperty("clientName", clientName);
        jsonBody.addProperty("clientNotes", clientNotes);
        // With a null address the key is left out of the body entirely rather than sent as null.
        if (orgAddress != null) {
            jsonBody.add("address", GsonHelper.getOrgGson().toJsonTree(orgAddress));
        }

        setBody(jsonBody.toString());
    }

    private ResendClientInviteAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<ResendClientInviteAction> CREATOR = new Parcelable.Creator<ResendClientInviteAction>() {
        @Override
        public ResendClientInviteAction createFromParcel(Parcel parcel) {
            return new ResendClientInviteAction(parcel);
        }

        @Override
        public ResendClientInviteAction[] newArray(int size) {
            return new ResendClientInviteAction[size];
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
