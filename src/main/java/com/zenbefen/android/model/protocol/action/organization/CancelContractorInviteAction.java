/*
 * Builds the request, code 101, that cancels a contractor invite by token; it differs from the
 * client cancel request only in its code and sends the body {"token": token}.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class CancelContractorInviteAction extends ServerAction {

    public static final Parcelable.Creator<CancelContractorInviteAction> CREATOR = new Parcelable.Creator<CancelContractorInviteAction>() {
        @Override
        public CancelContractorInviteAction createFromParcel(Parcel in) {
            return new CancelContractorInviteAction(in);
        }

        @Override
        public CancelContractorInviteAction[] newArray(int size) {
            return new CancelContractorInviteAction[size];
        }
    };

    /**
     * Writes nothing of its own; any field added here must also be read back in the Parcel
     * constructor, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public CancelContractorInviteAction(String token) {
        super((short) 101);

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        setBody(body.toString());
    }

    private CancelContractorInviteAction(Parcel in) {
        super(in);
    }

    /**
     * Zero declares that the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
