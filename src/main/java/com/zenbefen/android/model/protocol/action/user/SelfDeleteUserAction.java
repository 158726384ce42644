/*
 * Builds a request with id 176 whose body is the password field of the given user, as plain text
 * with no JSON wrapper. Nothing else is kept, so parceling covers only the superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerAction;

public class SelfDeleteUserAction extends ServerAction {

    public static final Creator<SelfDeleteUserAction> CREATOR = new Creator<SelfDeleteUserAction>() {
        public SelfDeleteUserAction createFromParcel(Parcel in) {
            return new SelfDeleteUserAction(in);
        }

        public SelfDeleteUserAction[] newArray(int size) {
            return new SelfDeleteUserAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    public SelfDeleteUserAction(User user) {
        super((short) 176);
        // A null user throws NullPointerException. A null password field is passed to setBody
        // unchanged.
        setBody(user.password);
    }

    private SelfDeleteUserAction(Parcel in) {
        super(in);
    }
}
