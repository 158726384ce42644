/*
 * Builds an EDIT_AUTOMATION server action. Its body is the full Automation serialized to JSON with
 * an added is24Hours flag, exactly as in the create action but under a different action type. No
 * fields are stored, so parcelling relies wholly on ServerAction.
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

public class EditAutomationAction extends ServerAction {

    public static final Parcelable.Creator<EditAutomationAction>
            CREATOR = new Parcelable.Creator<EditAutomationAction>() {
        @Override
        public EditAutomationAction createFromParcel(Parcel in) {
            return new EditAutomationAction(in);
        }

        @Override
        public EditAutomationAction[] newArray(int size) {
            return new EditAutomationAction[size];
        }
    };

    public EditAutomationAction(Automation automation, boolean is24Hours) {
        super(Action.EDIT_AUTOMATION);
        Gson gson = GsonFactory.createAppGsonExcludeExpose();
        JsonElement je = GsonFactory.toZenbefenJsonTree(gson, automation);
        // Only an object tree can take the extra property; any other JSON element is sent
        // unchanged without is24Hours.
        if (je.isJsonObject()) {
            JsonObject jsonObject = je.getAsJsonObject();
            jsonObject.addProperty("is24Hours", is24Hours);
        }
        setBody(gson.toJson(je));
    }

    private EditAutomationAction(Parcel in) {
        super(in);
    }

}
