/*
 * Builds a TRACK_ORG request whose JSON body holds only the organization id, for example {"id":42}
 * for organizationId 42; the class has no fields of its own, so parceling passes straight through
 * to ServerAction.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class SetOrganizationAction extends ServerAction {

    /**
     * Adds nothing to the superclass output, matching the Parcel constructor, which reads only
     * ServerAction state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public SetOrganizationAction(int organizationId) {
        super(Action.TRACK_ORG);
        final JsonObject body = new JsonObject();
        body.addProperty("id", organizationId);
        setBody(body.toString());
    }

    private SetOrganizationAction(Parcel in) {
        super(in);
    }

    /**
     * Reports no special Parcel contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SetOrganizationAction> CREATOR = new Parcelable.Creator<SetOrganizationAction>() {
        @Override
        public SetOrganizationAction createFromParcel(Parcel in) {
            return new SetOrganizationAction(in);
        }

        @Override
        public SetOrganizationAction[] newArray(int size) {
            return new SetOrganizationAction[size];
        }
    };
}
