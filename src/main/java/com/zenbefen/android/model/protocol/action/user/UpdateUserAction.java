/*
 * Builds a request with id 175 whose body is the given account serialized to JSON by GsonHelper's
 * shared Gson instance. No fields are kept, so a Parcel holds only superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.protocol.ServerAction;

import json.GsonHelper;

public class UpdateUserAction extends ServerAction {

    public static final Creator<UpdateUserAction> CREATOR = new Creator<UpdateUserAction>() {
        public UpdateUserAction createFromParcel(Parcel in) {
            return new UpdateUserAction(in);
        }

        public UpdateUserAction[] newArray(int size) {
            return new UpdateUserAction[size];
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

    public UpdateUserAction(Account user) {
        super((short) 175);
        // The account is serialized at construction, so later edits to it do not change the body.
        // Gson turns a null account into the text null.
        setBody(GsonHelper.getGson().toJson(user));
    }

    private UpdateUserAction(Parcel in) {
        super(in);
    }
}
