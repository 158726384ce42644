/*
 * Builds an account registration request with id 1. Its body comes from HardwareMessage.create,
 * using the normalized login and the password hash. Only the login is kept and parceled, after the
 * superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;

public final class RegisterAction extends ServerAction {

    public static final Creator<RegisterAction> CREATOR = new Creator<RegisterAction>() {
        public RegisterAction createFromParcel(Parcel in) {
            return new RegisterAction(in);
        }

        public RegisterAction[] newArray(int size) {
            return new RegisterAction[size];
        }
    };
    
    private final String login;

    public String getLogin() {
        return login;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.login);
    }

    public RegisterAction(String login, String passwordHash) {
        super((short) 1);
        this.login = login.toLowerCase().trim();
        setBody(HardwareMessage.create(this.login, passwordHash));
    }
    
    private RegisterAction(Parcel in) {
        super(in);
        login = in.readString();
    }
}
