/*
 * Fetches one automation by id with command code 37. The id is sent as a JSON body and also kept
 * for getAutomationId and for parceling.
 */
package com.zenbefen.android.model.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class GetAutomationAction extends ServerAction {

    public static final Parcelable.Creator<GetAutomationAction> CREATOR =
            new Parcelable.Creator<GetAutomationAction>() {
                @Override
                public GetAutomationAction createFromParcel(Parcel in) {
                    return new GetAutomationAction(in);
                }

                @Override
                public GetAutomationAction[] newArray(int size) {
                    return new GetAutomationAction[size];
                }
            };

    private final int automationId;

    public GetAutomationAction(int automationId) {
        super((short) 37);
        this.automationId = automationId;

        final JsonObject body = new JsonObject();
        // For id 3, the body is {"id":3}.
        body.addProperty("id", automationId);

        setBody(body.toString());
    }

    private GetAutomationAction(Parcel in) {
        super(in);
        // The base state is read first and then the id, matching the order in writeToParcel.
        this.automationId = in.readInt();
    }

    public int getAutomationId() {
        return automationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The id is written after the base state so the parcel constructor can read it back in the
        // same position.
        dest.writeInt(this.automationId);
    }

}
