/*
 * Sends a LOGIN_VIA_INVITE request as a JSON object. The object carries the invite token, the
 * password hash, a fixed version string, the client type's label and the app name. Another
 * overload also adds a second hash. When user meta fields are given, they are nested under
 * userMetaFields after convert turns their integer keys into strings. No request data is kept in
 * fields.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.billing.ClientType;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class LoginViaInviteAction extends ServerAction {

    /**
     * Builds a JSON object keyed by the decimal form of each integer key, so {1:"Anna"} becomes
     * {"1":"Anna"}. Entries follow the map's iteration order.
     */
    private static JsonObject convert(Map<Integer, String> metaFields) {
        JsonObject metaFieldsJson = new JsonObject();
        for (Integer i : metaFields.keySet()) {
            metaFieldsJson.addProperty(String.valueOf(i), metaFields.get(i));
        }
        return metaFieldsJson;
    }

    public LoginViaInviteAction(String inviteToken, String email, String passHash, String appName,
                                ClientType clientType, HashMap<Integer, String> metaFields) {
        super(Action.LOGIN_VIA_INVITE);

        JsonObject value = new JsonObject();

        value.addProperty("token", inviteToken);
        value.addProperty("hash", passHash);
        value.addProperty("version", "4.17.0");
        // The label is sent under "clientType", whereas the login actions use the key "os".
        value.addProperty("clientType", clientType.label);
        value.addProperty("appName", appName);

        // Omits the key when metaFields is null; an empty map still sends {}.
        if (metaFields != null) {
            value.add("userMetaFields", convert(metaFields));
        }

        setBody(value.toString());
    }

    /**
     * Same as the first constructor, plus the bcHash key.
     */
    public LoginViaInviteAction(String inviteToken, String email, String passHash, String bcPassHash, String appName,
                                ClientType clientType, HashMap<Integer, String> metaFields) {
        super(Action.LOGIN_VIA_INVITE);

        JsonObject value = new JsonObject();

        value.addProperty("token", inviteToken);
        value.addProperty("hash", passHash);
        value.addProperty("bcHash", bcPassHash);
        value.addProperty("version", "4.17.0");
        value.addProperty("clientType", clientType.label);
        value.addProperty("appName", appName);

        if (metaFields != null) {
            value.add("userMetaFields", convert(metaFields));
        }

        setBody(value.toString());
    }

    /**
     * Restores only base-class state.
     */
    private LoginViaInviteAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LoginViaInviteAction> CREATOR = new Parcelable.Creator<LoginViaInviteAction>() {
        @Override
        public LoginViaInviteAction createFromParcel(Parcel source) {
            return new LoginViaInviteAction(source);
        }

        @Override
        public LoginViaInviteAction[] newArray(int size) {
            return new LoginViaInviteAction[size];
        }
    };
}
