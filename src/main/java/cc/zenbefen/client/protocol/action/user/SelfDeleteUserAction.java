/*
 * Builds a SELF_DELETE_ACCOUNT request whose constructor sends the two given strings unchanged as
 * the body's two hash fields; a Parcel copy restores only the ServerAction state.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.JsonObjectBuilder;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class SelfDeleteUserAction extends ServerAction {

    public SelfDeleteUserAction(String passHash, String bcPassHash) {
        super(Action.SELF_DELETE_ACCOUNT);
        // Keys here are passwordHash and bcPasswordHash, unlike the passHash and bcPassHash keys
        // used by the password reset request.
        JsonObject body = new JsonObjectBuilder()
                .addString("passwordHash", passHash)
                .addString("bcPasswordHash", bcPassHash)
                .build();
        setBody(body.toString());
    }

    private SelfDeleteUserAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SelfDeleteUserAction> CREATOR = new Parcelable.Creator<SelfDeleteUserAction>() {
        @Override
        public SelfDeleteUserAction createFromParcel(Parcel in) {
            return new SelfDeleteUserAction(in);
        }

        @Override
        public SelfDeleteUserAction[] newArray(int size) {
            return new SelfDeleteUserAction[size];
        }
    };
}
