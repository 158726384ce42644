/*
 * Builds a GET_AUTOMATIONS server action whose only body content is the is24Hours flag. The flag
 * is not stored in a field, so after parcelling it exists only inside the body that ServerAction
 * restores.
 */
package cc.zenbefen.client.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class GetAutomationListAction extends ServerAction {

    public static final Parcelable.Creator<GetAutomationListAction>
            CREATOR = new Parcelable.Creator<GetAutomationListAction>() {
        @Override
        public GetAutomationListAction createFromParcel(Parcel in) {
            return new GetAutomationListAction(in);
        }

        @Override
        public GetAutomationListAction[] newArray(int size) {
            return new GetAutomationListAction[size];
        }
    };

    public GetAutomationListAction(boolean is24Hours) {
        super(Action.GET_AUTOMATIONS);
        // With is24Hours false the body is {"is24Hours":false}.
        JsonObject jo = new JsonObject();
        jo.addProperty("is24Hours", is24Hours);
        setBody(jo.toString());
    }

    private GetAutomationListAction(Parcel in) {
        super(in);
    }
}
