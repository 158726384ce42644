/*
 * Sends a changed automation with command code 48. Gson turns the automation into a JSON tree, the
 * 24-hour flag is added to it, and the resulting text becomes the body. Only the body is kept, so
 * parceling carries nothing beyond ServerAction state.
 */
package com.zenbefen.android.model.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import json.GsonHelper;

public class UpdateAutomationAction extends ServerAction {

    public static final Parcelable.Creator<UpdateAutomationAction> CREATOR =
            new Parcelable.Creator<UpdateAutomationAction>() {
                @Override
                public UpdateAutomationAction createFromParcel(Parcel in) {
                    return new UpdateAutomationAction(in);
                }

                @Override
                public UpdateAutomationAction[] newArray(int size) {
                    return new UpdateAutomationAction[size];
                }
            };

    public UpdateAutomationAction(Automation automation, boolean is24Hours) {
        super((short) 48);

        // The shared Gson from GsonHelper does the serialization, so its settings decide the field
        // names in the body.
        JsonElement jsonElement = GsonHelper.getGson().toJsonTree(automation);

        // The flag can only be added to an object. If the automation serializes to anything else,
        // such as JsonNull for a null automation, the body is that element's text without the
        // flag.
        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            jsonObject.addProperty("is24Hours", is24Hours);
        }

        setBody(jsonElement.toString());
    }

    private UpdateAutomationAction(Parcel in) {
        // Neither the automation nor the flag is stored, so only the base code and body are
        // restored.
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
