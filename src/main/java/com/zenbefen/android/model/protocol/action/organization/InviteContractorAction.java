/*
 * Builds the request, code 97, that invites a contractor by email. Two permission flags and an
 * access period go with the email in a JSON object built once in the constructor, and the class
 * keeps no Parcel state of its own.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.AccessPeriod;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class InviteContractorAction extends ServerAction {

    public static final Parcelable.Creator<InviteContractorAction> CREATOR = new Parcelable.Creator<InviteContractorAction>() {
        @Override
        public InviteContractorAction createFromParcel(Parcel in) {
            return new InviteContractorAction(in);
        }

        @Override
        public InviteContractorAction[] newArray(int size) {
            return new InviteContractorAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * The two flags are written as JSON booleans, not strings.
     */
    public InviteContractorAction(String email, boolean allowAccess, boolean allowDeviceControl, AccessPeriod period) {
        super((short) 97);

        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("allowAccess", allowAccess);
        body.addProperty("allowDeviceControl", allowDeviceControl);
        // The period is sent as the text from name(); a null period throws NullPointerException
        // before any body is set.
        body.addProperty("accessPeriod", period.name());
        setBody(body.toString());
    }

    private InviteContractorAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
