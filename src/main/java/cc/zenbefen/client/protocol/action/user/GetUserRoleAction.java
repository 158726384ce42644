/*
 * Requests a user's role with the GET_OWN_ROLE action. The body is the user id as plain text
 * rather than JSON. No field holds the id, so parceling relies entirely on the base class.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetUserRoleAction extends ServerAction {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * The id is not kept; it lives only in the body.
     */
    public GetUserRoleAction(int userId) {
        super(Action.GET_OWN_ROLE);
        // For userId 42, the body is the string "42".
        setBody(String.valueOf(userId));
    }

    private GetUserRoleAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetUserRoleAction> CREATOR = new Parcelable.Creator<GetUserRoleAction>() {
        @Override
        public GetUserRoleAction createFromParcel(Parcel source) {
            return new GetUserRoleAction(source);
        }

        @Override
        public GetUserRoleAction[] newArray(int size) {
            return new GetUserRoleAction[size];
        }
    };
}
