/*
 * Builds a GET_AUTOMATION server action requesting one automation by id. The id is held in a field
 * that is parcelled after ServerAction's data and is also sent as {"id":n} in the body. A static
 * helper returns that id for a matching action and -1 for any other.
 */
package cc.zenbefen.client.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class GetAutomationAction extends ServerAction {

    public static final Parcelable.Creator<GetAutomationAction>
            CREATOR = new Parcelable.Creator<GetAutomationAction>() {
        @Override
        public GetAutomationAction createFromParcel(Parcel in) {
            return new GetAutomationAction(in);
        }

        @Override
        public GetAutomationAction[] newArray(int size) {
            return new GetAutomationAction[size];
        }
    };
    private final int automationId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gives -1 for null or for any other ServerAction subtype, so the id of a matching action is
     * only distinguishable from this result when it is not itself -1.
     */
    public static int getAutomationId(ServerAction serverAction) {
        if (serverAction instanceof GetAutomationAction) {
            return ((GetAutomationAction) serverAction).getAutomationId();
        } else {
            return -1;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.automationId);
    }

    public GetAutomationAction(int automationId) {
        super(Action.GET_AUTOMATION);

        this.automationId = automationId;

        // For id 5 the body is {"id":5}.
        JsonObject jo = new JsonObject();
        jo.addProperty("id", automationId);
        setBody(jo.toString());
    }

    public int getAutomationId() {
        return automationId;
    }

    private GetAutomationAction(Parcel in) {
        super(in);
        this.automationId = in.readInt();
    }
}
