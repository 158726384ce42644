/*
 * Builds a request that changes a user's password by sending a JSON body with the user id and the
 * new value. The value is also kept in a field and carried through a Parcel after the superclass
 * state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public final class ChangePasswordAction extends ServerAction {

    public static final Creator<ChangePasswordAction> CREATOR = new Creator<ChangePasswordAction>() {
        public ChangePasswordAction createFromParcel(Parcel in) {
            return new ChangePasswordAction(in);
        }

        public ChangePasswordAction[] newArray(int size) {
            return new ChangePasswordAction[size];
        }
    };

    private final String newPassword;

    public String getNewPassword() {
        return newPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.newPassword);
    }

    public ChangePasswordAction(int userId, String newPassword) {
        super((short) 179);
        this.newPassword = newPassword;

        // The body is a flat object: userId 12 and "abc" give {"userId":12,"newHash":"abc"}. The
        // string is sent unchanged under the newHash key, so no hashing happens here.
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("userId", userId);
        wrapper.addProperty("newHash", newPassword);
        setBody(wrapper.toString());
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private ChangePasswordAction(Parcel in) {
        super(in);
        newPassword = in.readString();
    }
}
