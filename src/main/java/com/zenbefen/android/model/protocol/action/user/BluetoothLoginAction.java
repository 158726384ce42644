/*
 * Builds a login request that sends only a token as its body, in one of two forms: oldLoginAction
 * uses id 2 and newLoginAction uses id 29. The token is also kept in a field and carried through a
 * Parcel after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;

public final class BluetoothLoginAction extends ServerAction {

    public static final Creator<BluetoothLoginAction> CREATOR = new Creator<BluetoothLoginAction>() {
        public BluetoothLoginAction createFromParcel(Parcel in) {
            return new BluetoothLoginAction(in);
        }

        public BluetoothLoginAction[] newArray(int size) {
            return new BluetoothLoginAction[size];
        }
    };

    private final String token;

    public static BluetoothLoginAction oldLoginAction(String token) {
        return new BluetoothLoginAction((short) 2, token);
    }

    public static BluetoothLoginAction newLoginAction(String token) {
        return new BluetoothLoginAction((short) 29, token);
    }

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.token);
    }

    /**
     * Passes the id to ServerAction and sets the raw token, not JSON, as the body.
     */
    private BluetoothLoginAction(short msgId, String token) {
        super(msgId);
        this.token = token;
        setBody(token);
    }

    /**
     * Reads the superclass state first and then the token, matching writeToParcel; changing one
     * order without the other misaligns the fields.
     */
    private BluetoothLoginAction(Parcel in) {
        super(in);
        token = in.readString();
    }
}
