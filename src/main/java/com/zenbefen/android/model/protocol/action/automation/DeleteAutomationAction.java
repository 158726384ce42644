/*
 * Deletes one automation by id with command code 49. The id is sent as a JSON body and also kept
 * for getAutomationId and for parceling.
 */
package com.zenbefen.android.model.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class DeleteAutomationAction extends ServerAction {

    public static final Parcelable.Creator<DeleteAutomationAction> CREATOR =
            new Parcelable.Creator<DeleteAutomationAction>() {
                @Override
                public DeleteAutomationAction createFromParcel(Parcel in) {
                    return new DeleteAutomationAction(in);
                }

                @Override
                public DeleteAutomationAction[] newArray(int size) {
                    return new DeleteAutomationAction[size];
                }
            };

    private final int automationId;

    public DeleteAutomationAction(int automationId) {
        super((short) 49);
        this.automationId = automationId;

        JsonObject jsonObject = new JsonObject();
        // For id 12, the body is {"id":12}.
        jsonObject.addProperty("id", automationId);

        setBody(jsonObject.toString());
    }

    private DeleteAutomationAction(Parcel in) {
        // The base state is read first and then the id, matching the order in writeToParcel.
        super(in);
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
