/*
 * Sends a CHANGE_PASSWORD request. The JSON body carries the user id and two new hash strings.
 * Only the two hashes are kept as fields, so after a Parcel round trip they can still be read
 * back, but the user id remains only in whatever the ServerAction base preserves. The static
 * getters let code holding a generic ServerAction read those hashes.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public final class ChangePasswordAction extends ServerAction {

    private final String newPassword;
    private final String newPasswordBc;

    /**
     * Returns null when the action is of any other type.
     */
    public static String getNewPassword(ServerAction action) {
        return action instanceof ChangePasswordAction
                ? ((ChangePasswordAction)action).newPassword : null;
    }

    /**
     * Returns null when the action is of any other type.
     */
    public static String getNewPasswordBc(ServerAction action) {
        return action instanceof ChangePasswordAction
                ? ((ChangePasswordAction)action).newPasswordBc : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The two strings are written in this order, which the Parcel constructor mirrors when
        // reading.
        dest.writeString(this.newPassword);
        dest.writeString(this.newPasswordBc);
    }

    /**
     * The userId goes only into the body; no field keeps it.
     */
    public ChangePasswordAction(long userId, String newPassword, String newPasswordBc) {
        super(Action.CHANGE_PASSWORD);
        this.newPassword = newPassword;
        this.newPasswordBc = newPasswordBc;

        // Builds a body like {"userId":7,"newHash":…,"bcNewHash":…}, with keys that differ from
        // the field names.
        JsonObject value = new JsonObject();
        value.addProperty("userId", userId);
        value.addProperty("newHash", newPassword);
        value.addProperty("bcNewHash", newPasswordBc);
        setBody(value.toString());
    }

    private ChangePasswordAction(Parcel in) {
        super(in);
        this.newPassword = in.readString();
        // Reads the strings in the same order writeToParcel wrote them.
        this.newPasswordBc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChangePasswordAction> CREATOR = new Parcelable.Creator<ChangePasswordAction>() {
        @Override
        public ChangePasswordAction createFromParcel(Parcel source) {
            return new ChangePasswordAction(source);
        }

        @Override
        public ChangePasswordAction[] newArray(int size) {
            return new ChangePasswordAction[size];
        }
    };
}
