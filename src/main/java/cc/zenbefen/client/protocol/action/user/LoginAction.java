/*
 * Sends a LOGIN request and builds its JSON body in the constructor. All overloads share the
 * email, passHash, os and version keys. They differ only in whether bcPassHash and orgId are
 * added. No request data is stored in fields, so after parceling the request can be rebuilt only
 * from what the ServerAction base restores.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.billing.ClientType;

import app.json.JsonObjectBuilder;

public final class LoginAction extends ServerAction {

    public LoginAction(String login, String password, ClientType clientType) {
        super(Action.LOGIN);
        setBody(new JsonObjectBuilder()
                .addString("email", login.toLowerCase().trim())
                .addString("passHash", password)
                .addString("os", clientType.label)
                .addString("version", "4.17.0")
                .build().toString());
    }

    /**
     * Same as the first overload, with an extra bcPassHash key carrying the second password hash.
     */
    public LoginAction(String login, String password, String bcPassword, ClientType clientType) {
        super(Action.LOGIN);
        setBody(new JsonObjectBuilder()
                .addString("email", login.toLowerCase().trim())
                .addString("passHash", password)
                .addString("bcPassHash", bcPassword)
                .addString("os", clientType.label)
                .addString("version", "4.17.0")
                .build().toString());
    }

    /**
     * Same as the first overload, with orgId added as a number after the version key.
     */
    public LoginAction(String login, String password, int orgId, ClientType clientType) {
        super(Action.LOGIN);
        setBody(new JsonObjectBuilder()
                .addString("email", login.toLowerCase().trim())
                .addString("passHash", password)
                .addString("os", clientType.label)
                .addString("version", "4.17.0")
                .addNumber("orgId", orgId)
                .build().toString());
    }

    /**
     * Combines both extras: it adds bcPassHash and also orgId.
     */
    public LoginAction(String login, String password, String bcPassword, int orgId, ClientType clientType) {
        super(Action.LOGIN);
        setBody(new JsonObjectBuilder()
                .addString("email", login.toLowerCase().trim())
                .addString("passHash", password)
                .addString("bcPassHash", bcPassword)
                .addString("os", clientType.label)
                .addString("version", "4.17.0")
                .addNumber("orgId", orgId)
                .build().toString());
    }

    /**
     * Restores only base-class state, because this class keeps none of its own.
     */
    private LoginAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LoginAction> CREATOR = new Parcelable.Creator<LoginAction>() {
        @Override
        public LoginAction createFromParcel(Parcel source) {
            return new LoginAction(source);
        }

        @Override
        public LoginAction[] newArray(int size) {
            return new LoginAction[size];
        }
    };
}
