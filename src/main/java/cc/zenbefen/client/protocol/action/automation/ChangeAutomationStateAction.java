/*
 * Builds an ACTIVATE_AUTOMATION server action that switches one automation on or off. The id and
 * flag are kept both in a JSON body and in fields. Those fields are appended to the Parcel after
 * ServerAction's own data, so they survive parcelling alongside the body.
 */
package cc.zenbefen.client.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class ChangeAutomationStateAction extends ServerAction {

    public static final Parcelable.Creator<ChangeAutomationStateAction>
            CREATOR = new Parcelable.Creator<ChangeAutomationStateAction>() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAutomationId() {
        return automationId;
    }

    public boolean isActivate() {
        return activate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.automationId);
        // Parcel writes the boolean as one byte, 1 for true and 0 for false; the Parcel
        // constructor treats any nonzero byte as true.
        dest.writeByte(this.activate ? (byte) 1 : (byte) 0);
    }

    public ChangeAutomationStateAction(int automationId, boolean activate) {
        super(Action.ACTIVATE_AUTOMATION);

        this.automationId = automationId;
        this.activate = activate;

        // For id 7 and activate true the body becomes {"id":7,"isActive":true}.
        JsonObject jo = new JsonObject();
        jo.addProperty("id", automationId);
        jo.addProperty("isActive", activate);
        setBody(jo.toString());
    }

    /**
     * Reads must mirror writeToParcel exactly: superclass data first, then the int id, then the
     * flag byte.
     */
    private ChangeAutomationStateAction(Parcel in) {
        super(in);
        this.automationId = in.readInt();
        this.activate = in.readByte() != 0;
    }
}
