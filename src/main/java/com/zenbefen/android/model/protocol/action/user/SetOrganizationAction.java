/*
 * Builds a request with id 170 whose body is a one-field JSON object naming an organization id. No
 * fields are kept, so a Parcel holds only superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class SetOrganizationAction extends ServerAction {

    public static final Creator<SetOrganizationAction> CREATOR = new Creator<SetOrganizationAction>() {
        public SetOrganizationAction createFromParcel(Parcel in) {
            return new SetOrganizationAction(in);
        }

        public SetOrganizationAction[] newArray(int size) {
            return new SetOrganizationAction[size];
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

    public SetOrganizationAction(int id) {
        super((short) 170);

        JsonObject json = new JsonObject();
        // For example, id 9 produces {"id":9}, with the id as a JSON number rather than a string.
        json.addProperty("id", id);

        setBody(json.toString());
    }

    private SetOrganizationAction(Parcel in) {
        super(in);
    }
}
