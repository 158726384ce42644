/*
 * Builds the request, code 76, that cancels a client invite; its body is the JSON object holding
 * only the token, and the class keeps no state beyond the base action.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class CancelClientInviteAction extends ServerAction {

    /**
     * Android uses this creator to rebuild instances from a Parcel, through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CancelClientInviteAction> CREATOR = new Parcelable.Creator<CancelClientInviteAction>() {
        @Override
        public CancelClientInviteAction createFromParcel(Parcel in) {
            return new CancelClientInviteAction(in);
        }

        @Override
        public CancelClientInviteAction[] newArray(int size) {
            return new CancelClientInviteAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * For the token "abc" the body is {"token":"abc"}.
     */
    public CancelClientInviteAction(String token) {
        super((short) 76);

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        setBody(body.toString());
    }

    private CancelClientInviteAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
