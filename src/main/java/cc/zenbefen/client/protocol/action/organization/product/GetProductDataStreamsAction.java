/*
 * Requests the data streams of one product; the parent keeps the id for parcelling and for
 * getProductId lookups, and it is also sent as the body.
 */
package cc.zenbefen.client.protocol.action.organization.product;

import android.os.Parcel;
import android.os.Parcelable;
import cc.zenbefen.client.protocol.Action;

public class GetProductDataStreamsAction extends AbstractProductAction {
    public GetProductDataStreamsAction(int productId) {
        super(Action.GET_PRODUCT_DATA_STREAMS, productId);
        // The body is the bare decimal id, not JSON: product 42 gives the body 42.
        setBody(String.valueOf(productId));
    }

    private GetProductDataStreamsAction(Parcel in) {
        super(in);
    }

    @SuppressWarnings("NullableProblems")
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

}
