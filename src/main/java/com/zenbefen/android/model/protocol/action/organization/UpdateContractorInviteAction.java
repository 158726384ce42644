/*
 * Turns a Contractor invite into a request with action code 98 that updates the invite's access
 * settings, found by its token: whether access and device control are allowed, and for what access
 * period. Parceling adds nothing beyond ServerAction.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class UpdateContractorInviteAction extends ServerAction {

    public UpdateContractorInviteAction(Contractor invite) {
        super((short) 98);

        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("token", invite.getToken());
        // Both flags are written as JSON booleans, not strings.
        jsonBody.addProperty("allowAccess", invite.isAllowAccess());
        jsonBody.addProperty("allowDeviceControl", invite.isAllowDeviceControl());

        // The access period is sent as its enum constant name with no null check, so a contractor
        // without a period makes the constructor throw a NullPointerException.
        jsonBody.addProperty("accessPeriod", invite.getAccessPeriod().name());

        setBody(jsonBody.toString());
    }

    private UpdateContractorInviteAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<UpdateContractorInviteAction> CREATOR = new Parcelable.Creator<UpdateContractorInviteAction>() {
        @Override
        public UpdateContractorInviteAction createFromParcel(Parcel parcel) {
            return new UpdateContractorInviteAction(parcel);
        }

        @Override
        public UpdateContractorInviteAction[] newArray(int size) {
            return new UpdateContractorInviteAction[size];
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
