/*
 * Builds the request, code 226, that fetches products; it sets no body and carries no state of its
 * own.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

public class GetProductsAction extends ServerAction {

    public static final Parcelable.Creator<GetProductsAction> CREATOR = new Parcelable.Creator<GetProductsAction>() {
        @Override
        public GetProductsAction createFromParcel(Parcel in) {
            return new GetProductsAction(in);
        }

        @Override
        public GetProductsAction[] newArray(int size) {
            return new GetProductsAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Takes no arguments, so every instance describes the same request.
     */
    public GetProductsAction() {
        super((short) 226);
    }

    private GetProductsAction(Parcel in) {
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
