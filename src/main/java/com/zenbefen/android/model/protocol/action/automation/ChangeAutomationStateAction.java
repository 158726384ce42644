/*
 * Switches one automation on or off with command code 53. The JSON body carries the automation id
 * and the desired state, and both values are also kept for the getters and for parceling.
 */
package com.zenbefen.android.model.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class ChangeAutomationStateAction extends ServerAction {

    public static final Parcelable.Creator<ChangeAutomationStateAction> CREATOR =
            new Parcelable.Creator<ChangeAutomationStateAction>() {
                @Override
                public ChangeAutomationStateAction createFromParcel(Parcel in) {
                    return new ChangeAutomationStateAction(in);
                }

                @Override
                public ChangeAutomationStateAction[] newArray(int size) {
                    return new ChangeAutomationStateAction[size];
                }
            };

    private final int automationId;
    private final boolean activate;

    public ChangeAutomationStateAction(int automationId, boolean activate) {
        super((short) 53);
        this.automationId = automationId;
        this.activate = activate;

        final JsonObject body = new JsonObject();
        body.addProperty("id", automationId);
        // For automation 5 being activated, the body is {"id":5,"isActive":true}.
        body.addProperty("isActive", activate);

        setBody(body.toString());
    }

    private ChangeAutomationStateAction(Parcel in) {
        super(in);
        // Reads in the same order writeToParcel writes: base state, then the id, then the flag
        // byte.
        this.automationId = in.readInt();
        // Any nonzero byte counts as true; writeToParcel writes only 1 or 0.
        this.activate = in.readByte() != 0;
    }

    public int getAutomationId() {
        return automationId;
    }

    public boolean isActivate() {
        return activate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.automationId);
        dest.writeByte(this.activate ? (byte) 1 : (byte) 0);
    }
}
