/*
 * Request with id 174 and no body set here, so it carries only what ServerAction holds. It adds no
 * fields, so parceling writes and reads only the superclass state.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.ServerAction;

public class GetUserAccountAction extends ServerAction {

    public static final Creator<GetUserAccountAction> CREATOR = new Creator<GetUserAccountAction>() {
        public GetUserAccountAction createFromParcel(Parcel in) {
            return new GetUserAccountAction(in);
        }

        public GetUserAccountAction[] newArray(int size) {
            return new GetUserAccountAction[size];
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

    /**
     * No setBody call, so the request is identified by its id alone.
     */
    public GetUserAccountAction() {
        super((short) 174);
    }

    private GetUserAccountAction(Parcel in) {
        super(in);
    }
}
