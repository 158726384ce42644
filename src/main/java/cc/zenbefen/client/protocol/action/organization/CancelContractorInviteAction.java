/*
 * Builds the request that withdraws a pending contractor invitation by sending its token as the
 * only field of the JSON body. No fields are added here, so ServerAction alone writes and reads
 * the parcel, and the private Parcel constructor simply defers to it.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class CancelContractorInviteAction extends ServerAction {

    public CancelContractorInviteAction(String token) {
        super(Action.CANCEL_CONTRACTOR_INVITE);

        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("token", token);

        setBody(bodyJson.toString());
    }

    private CancelContractorInviteAction(Parcel in) {
        super(in);
    }

    /**
     * Zero because no file descriptors are carried in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CancelContractorInviteAction> CREATOR = new Creator<>() {
        @Override
        public CancelContractorInviteAction createFromParcel(Parcel in) {
            return new CancelContractorInviteAction(in);
        }

        @Override
        public CancelContractorInviteAction[] newArray(int size) {
            return new CancelContractorInviteAction[size];
        }
    };

}
