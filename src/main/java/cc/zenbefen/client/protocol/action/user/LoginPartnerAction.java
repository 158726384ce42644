/*
 * Sends a PARTNER_FIRST_LOGIN request as a JSON object. The object holds the login token, the
 * password hash, a fixed version string, the company name and the partner type's enum name. An
 * optional second hash is added in one overload. When organization meta fields are supplied, they
 * are nested under orgMetaFields after convert turns their integer keys into strings.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.organization.OrganizationType;

import com.google.gson.JsonObject;

import java.util.Map;

public class LoginPartnerAction extends ServerAction {

    public LoginPartnerAction(String login, String passHash, String companyName, OrganizationType organizationType, Map<Integer, String> orgMetaMap) {
        super(Action.PARTNER_FIRST_LOGIN);

        JsonObject value = new JsonObject();

        // The login value is sent under the key "token", not "login".
        value.addProperty("token", login);
        value.addProperty("hash", passHash);
        value.addProperty("version", "4.17.0");
        value.addProperty("companyName", companyName);
        // organizationType must not be null, because name() is called on it.
        value.addProperty("partnerType", organizationType.name());

        // A null map leaves the orgMetaFields key out entirely, while an empty map sends {}.
        if (orgMetaMap != null) {
            value.add("orgMetaFields", convert(orgMetaMap));
        }

        setBody(value.toString());
    }

    /**
     * Turns integer keys into JSON property names, so {3:"ACME"} becomes {"3":"ACME"}. Entries are
     * added in the map's keySet iteration order.
     */
    private static JsonObject convert(Map<Integer, String> metaFields) {
        JsonObject metaFieldsJson = new JsonObject();
        for (Integer i : metaFields.keySet()) {
            metaFieldsJson.addProperty(String.valueOf(i), metaFields.get(i));
        }
        return metaFieldsJson;
    }

    /**
     * Same as the first constructor, plus the bcHash key.
     */
    public LoginPartnerAction(String login, String passHash, String bcPassHash, String companyName, OrganizationType organizationType, Map<Integer, String> orgMetaMap) {
        super(Action.PARTNER_FIRST_LOGIN);

        JsonObject value = new JsonObject();

        value.addProperty("token", login);
        value.addProperty("hash", passHash);
        value.addProperty("bcHash", bcPassHash);
        value.addProperty("version", "4.17.0");
        value.addProperty("companyName", companyName);
        value.addProperty("partnerType", organizationType.name());

        if (orgMetaMap != null) {
            value.add("orgMetaFields", convert(orgMetaMap));
        }

        setBody(value.toString());
    }

    /**
     * Restores only base-class state, because this class keeps no fields.
     */
    public LoginPartnerAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LoginPartnerAction> CREATOR = new Parcelable.Creator<LoginPartnerAction>() {
        @Override
        public LoginPartnerAction createFromParcel(Parcel source) {
            return new LoginPartnerAction(source);
        }

        @Override
        public LoginPartnerAction[] newArray(int size) {
            return new LoginPartnerAction[size];
        }
    };
}
