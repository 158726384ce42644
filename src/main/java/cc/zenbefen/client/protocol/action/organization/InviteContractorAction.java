/*
 * Builds the request that invites a contractor by email, with two permission flags and an access
 * period in the JSON body. Nothing is kept as a field, so the Parcel constructor restores only
 * ServerAction's data.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.enums.AccessPeriod;

import com.google.gson.JsonObject;

public class InviteContractorAction extends ServerAction {

    public InviteContractorAction(String email, boolean allowAccess, boolean allowDeviceControl, AccessPeriod period) {
        super(Action.INVITE_CONTRACTOR);

        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("email", email);
        bodyJson.addProperty("allowAccess", allowAccess);
        bodyJson.addProperty("allowDeviceControl", allowDeviceControl);
        // The period goes out as its enum constant name, so renaming an AccessPeriod constant
        // changes the value sent; period must not be null, or name() throws.
        bodyJson.addProperty("accessPeriod", period.name());

        setBody(bodyJson.toString());
    }

    private InviteContractorAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InviteContractorAction> CREATOR = new Creator<>() {
        @Override
        public InviteContractorAction createFromParcel(Parcel in) {
            return new InviteContractorAction(in);
        }

        @Override
        public InviteContractorAction[] newArray(int size) {
            return new InviteContractorAction[size];
        }
    };

}
