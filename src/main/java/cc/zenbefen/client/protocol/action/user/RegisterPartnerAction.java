/*
 * Builds a REGISTER_PARTNER server request whose JSON body holds the email, company name, partner
 * type and the app's current locale, and restores such a request from a Parcel through CREATOR.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import app.resources5.AppLocales;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.organization.OrganizationType;

import com.google.gson.JsonObject;

public class RegisterPartnerAction extends ServerAction {

    public RegisterPartnerAction(String email, String companyName, OrganizationType partnerType) {
        super(Action.REGISTER_PARTNER);
        JsonObject json = new JsonObject();
        json.addProperty("email", email);
        json.addProperty("companyName", companyName);
        // The enum constant's name is sent, so renaming an OrganizationType constant changes what
        // the server receives; a null partnerType throws NullPointerException here.
        json.addProperty("partnerType", partnerType.name());
        // The locale goes out as a language tag string built by toLanguageTag, for example en-US.
        json.addProperty("locale", AppLocales.INSTANCE.getAppLocale().toLanguageTag());
        setBody(json.toString());
    }

    /**
     * Reads only ServerAction state, since this class keeps no fields of its own.
     */
    public RegisterPartnerAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RegisterPartnerAction> CREATOR = new Parcelable.Creator<RegisterPartnerAction>() {
        @Override
        public RegisterPartnerAction createFromParcel(Parcel in) {
            return new RegisterPartnerAction(in);
        }

        @Override
        public RegisterPartnerAction[] newArray(int size) {
            return new RegisterPartnerAction[size];
        }
    };
}
