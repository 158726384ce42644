/*
 * Builds a partner registration request with id 15. Its JSON body holds the login as email, the
 * app name as companyName and the partner type's enum name. Nothing is kept outside the body, and
 * the Parcel constructor restores only superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class RegisterPartnerAction extends ServerAction {

    public static final Creator<RegisterPartnerAction> CREATOR = new Creator<RegisterPartnerAction>() {
        public RegisterPartnerAction createFromParcel(Parcel in) {
            return new RegisterPartnerAction(in);
        }

        public RegisterPartnerAction[] newArray(int size) {
            return new RegisterPartnerAction[size];
        }
    };

    public RegisterPartnerAction(String login, String appName, OrganizationType partnerType) {
        super((short) 15);
        JsonObject body = new JsonObject();
        // Unlike RegisterAction, this sends the login as given, without trimming or lowercasing. A
        // null partnerType throws two lines below.
        body.addProperty("email", login);
        body.addProperty("companyName", appName);
        body.addProperty("partnerType", partnerType.name());
        setBody(body.toString());
    }

    public RegisterPartnerAction(Parcel in) {
        super(in);
    }
}
