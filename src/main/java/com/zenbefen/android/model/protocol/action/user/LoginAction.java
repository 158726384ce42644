/*
 * Builds the credential login request with id 2. It normalizes the login and keeps the login and
 * password hash in fields. The body comes from HardwareMessage.create, using the login, the hash,
 * the client type "android", a fixed version string and the app name, plus the app id in the
 * four-argument form. Both fields travel through a Parcel after the superclass state, in write
 * order.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;

public final class LoginAction extends ServerAction {

    public static final Creator<LoginAction> CREATOR = new Creator<LoginAction>() {
        public LoginAction createFromParcel(Parcel in) {
            return new LoginAction(in);
        }

        public LoginAction[] newArray(int size) {
            return new LoginAction[size];
        }
    };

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

    public LoginAction(String login, String passwordHash, String appName) {
        super((short) 2);
        this.login = login.toLowerCase().trim();
        this.password = passwordHash;

        setBody(HardwareMessage.create(this.login, passwordHash, "android", "3.4.9", appName));
    }

    public LoginAction(String login, String passwordHash, String appName, int appId) {
        super((short) 2);
        this.login = login.toLowerCase().trim();
        this.password = passwordHash;

        setBody(HardwareMessage.create(this.login, passwordHash, "android", "3.4.9", appName, appId));
    }

    private LoginAction(Parcel in) {
        super(in);
        login = in.readString();
        password = in.readString();
    }
}
