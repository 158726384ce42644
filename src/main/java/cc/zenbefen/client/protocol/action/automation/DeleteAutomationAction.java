/*
 * Builds a DELETE_AUTOMATION server action carrying one automation id. The id is stored as JSON
 * {"id":n} in the body and in a field that is parcelled after ServerAction's data. A static helper
 * lets callers holding a generic ServerAction pull the id out, or get -1 when the action is of
 * another type.
 */
package cc.zenbefen.client.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class DeleteAutomationAction extends ServerAction {

    public static final Parcelable.Creator<DeleteAutomationAction>
            CREATOR = new Parcelable.Creator<DeleteAutomationAction>() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any action that is not a DeleteAutomationAction gives -1, and so does null, since instanceof
     * is false for null.
     */
    public static int getAutomationId(ServerAction serverAction) {
        if (serverAction instanceof DeleteAutomationAction) {
            return ((DeleteAutomationAction) serverAction).automationId;
        } else {
            return -1;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.automationId);
    }

    public DeleteAutomationAction(int automationId) {
        super(Action.DELETE_AUTOMATION);

        this.automationId = automationId;

        // For id 12 the body is {"id":12}.
        JsonObject jo = new JsonObject();
        jo.addProperty("id", automationId);
        setBody(jo.toString());
    }

    public int getAutomationId() {
        return automationId;
    }

    /**
     * The id is read back after super(in), matching the order of writeToParcel.
     */
    private DeleteAutomationAction(Parcel in) {
        super(in);
        this.automationId = in.readInt();
    }
}
