/*
 * Builds a LOGIN request whose body comes from HardwareMessage.create instead of a JSON builder.
 * The body carries the normalized login, the password, the client label, a fixed version, a locale
 * and, in one overload, an org id. The normalized login and the password are also kept in fields
 * with getters, and they are parceled in the order login then password.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.billing.ClientType;

public final class OldLoginAction extends ServerAction {

    private final String login;

    public String getLogin() {
        return login;
    }

    private final String password;

    public String getPassword() {
        return password;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order login then password must match the reads in the Parcel constructor.
        dest.writeString(this.login);
        dest.writeString(this.password);
    }

    public OldLoginAction(String login, String password, ClientType clientType, String locale) {
        super(Action.LOGIN);
        this.login = login.toLowerCase().trim();
        this.password = password;
        setBody(HardwareMessage.create(this.login, password,
                clientType.label, "4.17.0", locale));
    }

    /**
     * Same as the other constructor, but passes orgId as an extra final argument to
     * HardwareMessage.create.
     */
    public OldLoginAction(String login, String password, int orgId, ClientType clientType, String locale) {
        super(Action.LOGIN);
        this.login = login.toLowerCase().trim();
        this.password = password;
        setBody(HardwareMessage.create(this.login, password,
                clientType.label, "4.17.0", locale, orgId));
    }

    private OldLoginAction(Parcel in) {
        super(in);
        this.login = in.readString();
        this.password = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OldLoginAction> CREATOR = new Parcelable.Creator<OldLoginAction>() {
        @Override
        public OldLoginAction createFromParcel(Parcel source) {
            return new OldLoginAction(source);
        }

        @Override
        public OldLoginAction[] newArray(int size) {
            return new OldLoginAction[size];
        }
    };
}
