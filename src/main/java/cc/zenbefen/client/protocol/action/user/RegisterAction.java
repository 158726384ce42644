/*
 * Sends a REGISTER request whose JSON body holds the given login under "email". It also includes
 * the app locale, taken from AppLocales when the action is constructed, as a language tag.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import app.resources5.AppLocales;

import com.google.gson.JsonObject;

public final class RegisterAction extends ServerAction {

    public RegisterAction(String login) {
        super(Action.REGISTER);
        JsonObject value = new JsonObject();
        value.addProperty("email", login);
        // Records the locale as a BCP 47 tag such as "de-DE", read once here, so later locale
        // changes do not affect this action.
        value.addProperty("locale", AppLocales.INSTANCE.getAppLocale().toLanguageTag());
        setBody(value.toString());
    }

    /**
     * Restores only base-class state, because the class keeps no fields.
     */
    private RegisterAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RegisterAction> CREATOR = new Parcelable.Creator<RegisterAction>() {
        @Override
        public RegisterAction createFromParcel(Parcel source) {
            return new RegisterAction(source);
        }

        @Override
        public RegisterAction[] newArray(int size) {
            return new RegisterAction[size];
        }
    };
}
