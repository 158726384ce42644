/*
 * Requests the users of one organization and keeps the organization id, so code holding a plain
 * ServerAction can ask which organization it targets. The id is appended to the parcel after
 * ServerAction's data and read back in that order.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public final class GetOrganizationUsersAction extends ServerAction {

    private final int organizationId;

    public GetOrganizationUsersAction(int organizationId) {
        super(Action.GET_ORG_USERS);
        this.organizationId = organizationId;
        // The body is the bare decimal id rather than a JSON object; for example, 7 becomes "7".
        setBody(String.valueOf(organizationId));
    }

    private GetOrganizationUsersAction(Parcel in) {
        super(in);
        this.organizationId = in.readInt();
    }

    /**
     * A return of -1 means the action is not of this type, which includes null.
     */
    public static int getOrganizationId(ServerAction action) {
        if (action instanceof GetOrganizationUsersAction) {
            return ((GetOrganizationUsersAction) action).organizationId;
        }
        return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(organizationId);
    }

    public static final Creator<GetOrganizationUsersAction> CREATOR = new Creator<>() {
        @Override
        public GetOrganizationUsersAction createFromParcel(Parcel in) {
            return new GetOrganizationUsersAction(in);
        }

        @Override
        public GetOrganizationUsersAction[] newArray(int size) {
            return new GetOrganizationUsersAction[size];
        }
    };

}
