/*
 * Builds a DELETE_PRODUCT_DATASTREAM request that names a stream by id only, so the parent holds
 * no stream object and getDataStream returns null for it. Product and stream ids are still
 * parcelled by the parent.
 */
package cc.zenbefen.client.protocol.action.organization.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import cc.zenbefen.client.protocol.Action;

public class DeleteProductDataStreamAction extends AbstractProductDataStreamAction {
    public DeleteProductDataStreamAction(int productId, int dataStreamId) {
        super(Action.DELETE_PRODUCT_DATASTREAM, productId, dataStreamId);
        JsonObject data = new JsonObject();
        data.addProperty("productId", productId);
        data.addProperty("dataStreamId", dataStreamId);
        // Example: product 5 and stream 12 give the body {"productId":5,"dataStreamId":12}.
        setBody(data.toString());
    }

    private DeleteProductDataStreamAction(Parcel in) {
        super(in);
    }

    @SuppressWarnings("NullableProblems")
    public static final Parcelable.Creator<DeleteProductDataStreamAction> CREATOR = new Parcelable.Creator<DeleteProductDataStreamAction>() {
        @Override
        public DeleteProductDataStreamAction createFromParcel(Parcel in) {
            return new DeleteProductDataStreamAction(in);
        }

        @Override
        public DeleteProductDataStreamAction[] newArray(int size) {
            return new DeleteProductDataStreamAction[size];
        }
    };

}
