/*
 * Builds the request that invites a user into an organization with a given role. It uses
 * JsonObjectBuilder to make a body with email and name strings plus roleId and orgId numbers. The
 * class stores none of these values, so parceling and rebuilding through CREATOR depend only on
 * ServerAction.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import app.json.JsonObjectBuilder;

public class InviteUserAction extends ServerAction {

    public InviteUserAction(String email, String name, int roleId, int orgId) {
        super(Action.INVITE_USER);

        JsonObjectBuilder bodyJson = new JsonObjectBuilder();
        bodyJson.addString("email", email);
        bodyJson.addString("name", name);
        bodyJson.addNumber("roleId", roleId);
        bodyJson.addNumber("orgId", orgId);

        setBody(bodyJson.build().toString());
    }

    private InviteUserAction(Parcel in) {
        super(in);
    }

    /**
     * Zero because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InviteUserAction> CREATOR = new Creator<>() {
        @Override
        public InviteUserAction createFromParcel(Parcel in) {
            return new InviteUserAction(in);
        }

        @Override
        public InviteUserAction[] newArray(int size) {
            return new InviteUserAction[size];
        }
    };

}
