/*
 * Builds the request, code 172, that fetches the organization; it sets no body and carries no
 * state of its own.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

public class GetOrganizationAction extends ServerAction {

    public static final Parcelable.Creator<GetOrganizationAction> CREATOR = new Parcelable.Creator<GetOrganizationAction>() {
        @Override
        public GetOrganizationAction createFromParcel(Parcel in) {
            return new GetOrganizationAction(in);
        }

        @Override
        public GetOrganizationAction[] newArray(int size) {
            return new GetOrganizationAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Takes no arguments, so every instance describes the same request.
     */
    public GetOrganizationAction() {
        super((short) 172);
    }

    private GetOrganizationAction(Parcel in) {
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
