/*
 * Asks the server to check an organization location name. The name goes into the JSON body and is
 * also kept in a field that callers read back through getName. writeToParcel appends the name
 * after ServerAction's data, and the Parcel constructor reads it back from that same position, so
 * the two must change together.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class CheckOrgLocationNameAction extends ServerAction {

    private final String name;

    /**
     * A negative id leaves the id key out, so the public constructor's -1 yields a body holding
     * only the name. Any id of 0 or more, e.g. 3, adds "id":3 before the name.
     */
    private CheckOrgLocationNameAction(int id, String name) {
        super(Action.CHECK_ORG_LOCATION_NAME);
        this.name = name;

        JsonObject bodyJson = new JsonObject();
        if (id >= 0) {
            bodyJson.addProperty("id", id);
        }
        bodyJson.addProperty("name", name);

        setBody(bodyJson.toString());
    }

    public CheckOrgLocationNameAction(String name) {
        this(-1, name);
    }

    public String getName() {
        return name;
    }

    private CheckOrgLocationNameAction(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckOrgLocationNameAction> CREATOR = new Creator<>() {
        @Override
        public CheckOrgLocationNameAction createFromParcel(Parcel in) {
            return new CheckOrgLocationNameAction(in);
        }

        @Override
        public CheckOrgLocationNameAction[] newArray(int size) {
            return new CheckOrgLocationNameAction[size];
        }
    };
}
