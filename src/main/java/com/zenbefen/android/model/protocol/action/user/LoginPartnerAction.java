/*
 * Builds a partner login request with id 18. Its JSON body holds the token, the password hash, a
 * fixed version string, the app name as companyName, the partner type's enum name and a map of
 * organization meta fields. No state is kept beyond the body, so the Parcel constructor only
 * restores the superclass.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

import java.util.Map;

public class LoginPartnerAction extends ServerAction {

    public static final Creator<LoginPartnerAction> CREATOR = new Creator<LoginPartnerAction>() {
        public LoginPartnerAction createFromParcel(Parcel in) {
            return new LoginPartnerAction(in);
        }

        public LoginPartnerAction[] newArray(int size) {
            return new LoginPartnerAction[size];
        }
    };

    /**
     * Turns integer keys into string property names, so {3:"Acme"} becomes {"3":"Acme"}. An empty
     * map gives {}, a null value becomes JSON null, and a null map throws NullPointerException.
     */
    private static JsonObject convert(Map<Integer, String> map) {
        JsonObject obj = new JsonObject();
        for (Integer key : map.keySet()) {
            obj.addProperty(String.valueOf(key), map.get(key));
        }
        return obj;
    }

    public LoginPartnerAction(String token, String passwordHash, String appName, OrganizationType partnerType, Map<Integer, String> metaFields) {
        super((short) 18);

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("hash", passwordHash);
        body.addProperty("version", "3.4.9");

        body.addProperty("companyName", appName);
        // name() sends the constant's declared name, and a null partnerType throws here.
        body.addProperty("partnerType", partnerType.name());

        body.add("orgMetaFields", convert(metaFields));
        setBody(body.toString());
    }

    public LoginPartnerAction(Parcel in) {
        super(in);
    }
}
