/*
 * Builds an EDIT_CONTRACTOR_INVITE request from a Contractor, sending its token, the two access
 * flags and its access period as a JSON body. Parcelling adds nothing beyond ServerAction:
 * writeToParcel only delegates, and the private Parcel constructor reads the same data back when
 * CREATOR rebuilds the action.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.business.Contractor;

import com.google.gson.JsonObject;

public class UpdateContractorInviteAction extends ServerAction {

    @SuppressWarnings("NullableProblems")
    public static final Parcelable.Creator<UpdateContractorInviteAction> CREATOR = new Parcelable.Creator<UpdateContractorInviteAction>() {
        @Override
        public UpdateContractorInviteAction createFromParcel(Parcel in) {
            return new UpdateContractorInviteAction(in);
        }

        @Override
        public UpdateContractorInviteAction[] newArray(int size) {
            return new UpdateContractorInviteAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * The contractor and its access period must be non-null, since both are dereferenced here; the
     * period goes out as the string that name() returns.
     */
    public UpdateContractorInviteAction(Contractor contractor) {
        super(Action.EDIT_CONTRACTOR_INVITE);

        JsonObject data = new JsonObject();
        data.addProperty("token", contractor.getToken());
        data.addProperty("allowAccess", contractor.isAllowAccess());
        data.addProperty("allowDeviceControl", contractor.isAllowDeviceControl());
        data.addProperty("accessPeriod", contractor.getAccessPeriod().name());
        setBody(data.toString());
    }

    /**
     * Returns 0 because none of the parcelled contents are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    private UpdateContractorInviteAction(Parcel in) {
        super(in);
    }
}
