/*
 * Builds the request, code 94, that fetches contractor data; it sets no body and carries no state
 * of its own.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

public class GetContractorAction extends ServerAction {

    public static final Parcelable.Creator<GetContractorAction> CREATOR = new Parcelable.Creator<GetContractorAction>() {
        @Override
        public GetContractorAction createFromParcel(Parcel in) {
            return new GetContractorAction(in);
        }

        @Override
        public GetContractorAction[] newArray(int size) {
            return new GetContractorAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Takes no arguments, so every instance describes the same request.
     */
    public GetContractorAction() {
        super((short) 94);
    }

    private GetContractorAction(Parcel in) {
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
