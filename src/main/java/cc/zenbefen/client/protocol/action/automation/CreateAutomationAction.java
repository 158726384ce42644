/*
 * Builds a CREATE_AUTOMATION server action whose body is a whole Automation serialized to JSON,
 * plus an is24Hours flag. Nothing beyond the body is kept in fields, so the Parcel constructor
 * restores only what ServerAction itself reads back.
 */
package cc.zenbefen.client.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.automation.Automation;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CreateAutomationAction extends ServerAction {

    public static final Parcelable.Creator<CreateAutomationAction>
            CREATOR = new Parcelable.Creator<CreateAutomationAction>() {
        @Override
        public CreateAutomationAction createFromParcel(Parcel in) {
            return new CreateAutomationAction(in);
        }

        @Override
        public CreateAutomationAction[] newArray(int size) {
            return new CreateAutomationAction[size];
        }
    };

    public CreateAutomationAction(Automation automation, boolean is24Hours) {
        super(Action.CREATE_AUTOMATION);
        // The same Gson instance both builds the tree and writes the final string, so one
        // configuration governs both steps.
        Gson gson = GsonFactory.createAppGsonExcludeExpose();
        JsonElement je = GsonFactory.toZenbefenJsonTree(gson, automation);
        // The flag can only be added to an object tree; any other element is sent without
        // is24Hours.
        if (je.isJsonObject()) {
            JsonObject jsonObject = je.getAsJsonObject();
            jsonObject.addProperty("is24Hours", is24Hours);
        }
        setBody(gson.toJson(je));
    }

    private CreateAutomationAction(Parcel in) {
        super(in);
    }

}
