/*
 * Builds the request, code 227, that fetches a product's data streams. The body is the bare
 * decimal product id, so 9 gives "9". The id is also kept in a field so that it survives
 * parcelling.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

public class GetProductDataStreamsAction extends ServerAction {

    public static final Parcelable.Creator<GetProductDataStreamsAction> CREATOR = new Parcelable.Creator<GetProductDataStreamsAction>() {
        @Override
        public GetProductDataStreamsAction createFromParcel(Parcel in) {
            return new GetProductDataStreamsAction(in);
        }

        @Override
        public GetProductDataStreamsAction[] newArray(int size) {
            return new GetProductDataStreamsAction[size];
        }
    };

    private final int productId;

    public int getProductId() {
        return productId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base state and read back in the same position by the Parcel
        // constructor, so the two must change together.
        dest.writeInt(this.productId);
    }

    public GetProductDataStreamsAction(int productId) {
        super((short) 227);
        setBody(String.valueOf(productId));
        // Set after setBody; the field and the body hold the same id.
        this.productId = productId;
    }

    private GetProductDataStreamsAction(Parcel in) {
        super(in);
        this.productId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
