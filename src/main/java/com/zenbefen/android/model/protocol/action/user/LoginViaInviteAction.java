/*
 * Builds an invite-based login request with id 125. Its JSON body carries the invite token, the
 * password hash, a fixed version string, the client type, the app name and the user meta fields.
 * The normalized login and the hash are kept in fields and parceled after the superclass state.
 * The token and meta fields live only in the body.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class LoginViaInviteAction extends ServerAction {

    public static final Creator<LoginViaInviteAction> CREATOR = new Creator<LoginViaInviteAction>() {
        public LoginViaInviteAction createFromParcel(Parcel in) {
            return new LoginViaInviteAction(in);
        }

        public LoginViaInviteAction[] newArray(int size) {
            return new LoginViaInviteAction[size];
        }
    };

    /**
     * Integer keys become JSON property names, so {5:"x"} yields {"5":"x"}. An empty map gives {},
     * and a null map throws NullPointerException.
     */
    private static JsonObject convert(Map<Integer, String> map) {
        JsonObject obj = new JsonObject();
        for (Integer key : map.keySet()) {
            obj.addProperty(String.valueOf(key), map.get(key));
        }
        return obj;
    }

    private final String login;
    private final String password;

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.login);
        parcel.writeString(this.password);
    }

    public LoginViaInviteAction(String token, String login, String passwordHash, String appName, HashMap<Integer, String> metaFields) {
        super((short) 125);
        // The login is lowercased and trimmed for the stored field but is never put into the body,
        // so the request itself carries only the token and the hash as credentials. A null login
        // throws here.
        this.login = login.toLowerCase().trim();
        this.password = passwordHash;

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("hash", passwordHash);
        body.addProperty("version", "3.4.9");
        body.addProperty("clientType", "android");
        body.addProperty("appName", appName);

        body.add("userMetaFields", convert(metaFields));
        setBody(body.toString());
    }

    /**
     * Reads login and then password, matching the write order in writeToParcel.
     */
    private LoginViaInviteAction(Parcel in) {
        super(in);
        login = in.readString();
        password = in.readString();
    }
}
