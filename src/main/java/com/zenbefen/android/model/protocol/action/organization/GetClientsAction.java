/*
 * Builds the request, code 102, that fetches the organization's clients; it sets no body and
 * carries no state of its own.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

public class GetClientsAction extends ServerAction {

    public static final Parcelable.Creator<GetClientsAction> CREATOR = new Parcelable.Creator<GetClientsAction>() {
        @Override
        public GetClientsAction createFromParcel(Parcel in) {
            return new GetClientsAction(in);
        }

        @Override
        public GetClientsAction[] newArray(int size) {
            return new GetClientsAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Takes no arguments, so every instance describes the same request.
     */
    public GetClientsAction() {
        super((short) 102);
    }

    private GetClientsAction(Parcel in) {
        super(in);
    }

    /**
     * Zero declares that the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
