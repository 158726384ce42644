/*
 * Request with id 173 whose body is the user id as plain decimal text, not JSON. It keeps no
 * fields of its own, so a Parcel holds only superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.ServerAction;

public class GetUserRoleAction extends ServerAction {

    public static final Creator<GetUserRoleAction> CREATOR = new Creator<GetUserRoleAction>() {
        public GetUserRoleAction createFromParcel(Parcel in) {
            return new GetUserRoleAction(in);
        }

        public GetUserRoleAction[] newArray(int size) {
            return new GetUserRoleAction[size];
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

    public GetUserRoleAction(int userId) {
        super((short) 173);
        // For example, userId 42 gives the body "42", and a negative id keeps its sign, as in
        // "-1".
        setBody(String.valueOf(userId));
    }

    private GetUserRoleAction(Parcel in) {
        super(in);
    }
}
