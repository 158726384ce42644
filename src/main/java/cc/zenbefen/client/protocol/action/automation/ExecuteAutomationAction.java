/*
 * Builds an EXECUTE_AUTOMATION server action for one automation id. The id goes into the JSON body
 * as {"id":n} and is also kept in a field. That field is written to and read from the Parcel after
 * the superclass data, so getAutomationId still works after the action is passed through a Parcel.
 */
package cc.zenbefen.client.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class ExecuteAutomationAction extends ServerAction {

    public static final Parcelable.Creator<ExecuteAutomationAction>
            CREATOR = new Parcelable.Creator<ExecuteAutomationAction>() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAutomationId() {
        return automationId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.automationId);
    }

    public ExecuteAutomationAction(int automationId) {
        super(Action.EXECUTE_AUTOMATION);

        this.automationId = automationId;

        // For id 3 the body is {"id":3}.
        JsonObject jo = new JsonObject();
        jo.addProperty("id", automationId);
        setBody(jo.toString());
    }

    /**
     * The superclass data must be read first, because writeToParcel appends the id only after
     * super.writeToParcel.
     */
    private ExecuteAutomationAction(Parcel in) {
        super(in);
        this.automationId = in.readInt();
    }
}
