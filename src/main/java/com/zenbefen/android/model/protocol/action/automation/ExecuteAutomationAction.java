/*
 * Asks the server to execute one automation by id with command code 58. The id is sent as a JSON
 * body and also kept for getAutomationId and for parceling.
 */
package com.zenbefen.android.model.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class ExecuteAutomationAction extends ServerAction {

    public static final Parcelable.Creator<ExecuteAutomationAction> CREATOR =
            new Parcelable.Creator<ExecuteAutomationAction>() {
                @Override
                public ExecuteAutomationAction createFromParcel(Parcel in) {
                    return new ExecuteAutomationAction(in);
                }

                @Override
                public ExecuteAutomationAction[] newArray(int size) {
                    return new ExecuteAutomationAction[size];
                }
            };

    private final int automationId;

    public ExecuteAutomationAction(int automationId) {
        super((short) 58);
        this.automationId = automationId;

        final JsonObject body = new JsonObject();
        // For id 7, the body is {"id":7}.
        body.addProperty("id", automationId);

        setBody(body.toString());
    }

    private ExecuteAutomationAction(Parcel in) {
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
