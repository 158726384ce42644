/*
 * Builds the server request that invites a user to an organization. The constructor packs email,
 * name, role id and organization id into a JSON body and stores it through setBody under action
 * code 124. The Parcelable members let the action travel between Android components through
 * ServerAction's own parcel handling.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

import json.JsonObjectBuilder;

public class InviteUserAction extends ServerAction {

    public InviteUserAction(String email, String name, int roleId, int organizationId) {
        super((short) 124);

        JsonObjectBuilder jsonBuilder = new JsonObjectBuilder();
        jsonBuilder.putString("email", email);
        jsonBuilder.putString("name", name);
        jsonBuilder.putInt("roleId", roleId);
        // The organization id goes out under the key orgId, not organizationId.
        jsonBuilder.putInt("orgId", organizationId);

        setBody(jsonBuilder.build().toString());
    }

    private InviteUserAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<InviteUserAction> CREATOR = new Parcelable.Creator<InviteUserAction>() {
        @Override
        public InviteUserAction createFromParcel(Parcel parcel) {
            return new InviteUserAction(parcel);
        }

        @Override
        public InviteUserAction[] newArray(int size) {
            return new InviteUserAction[size];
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
