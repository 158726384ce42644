/*
 * Asks the server, under code 95, for the devices available to automations, sending the two
 * arguments as JSON booleans named isForCondition and isForAction. The class keeps no fields, so a
 * parcelled copy restores only ServerAction's state and the flags survive only inside the body.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

import dh.JsonObjectBuilder;

public class GetDevicesForAutomationAction extends ServerAction {

    public static final Parcelable.Creator<GetDevicesForAutomationAction> CREATOR = new Parcelable.Creator<GetDevicesForAutomationAction>() {
        @Override
        public GetDevicesForAutomationAction createFromParcel(Parcel source) {
            return new GetDevicesForAutomationAction(source);
        }

        @Override
        public GetDevicesForAutomationAction[] newArray(int size) {
            return new GetDevicesForAutomationAction[size];
        }
    };

    public GetDevicesForAutomationAction(boolean isForCondition, boolean isForAction) {
        super((short) 95);

        setBody(new JsonObjectBuilder()
                .addBoolean("isForCondition", isForCondition)
                .addBoolean("isForAction", isForAction)
                .build()
                .toString());
    }

    private GetDevicesForAutomationAction(Parcel in) {
        super(in);
    }

}
