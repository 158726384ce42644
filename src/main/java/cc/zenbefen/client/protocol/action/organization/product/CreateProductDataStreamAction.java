/*
 * Builds a CREATE_PRODUCT_DATASTREAM request for a product, sending the stream as JSON under
 * "dataStream" beside "productId". The parent keeps the product id, the stream id and a copy of
 * the stream, so they survive parcelling and can be read back through the parent's static getters.
 */
package cc.zenbefen.client.protocol.action.organization.product;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class CreateProductDataStreamAction extends AbstractProductDataStreamAction {

    public CreateProductDataStreamAction(int productId, DataStream dataStream) {
        // The parent call runs first and reads the stream's id, so a null stream fails before the
        // body is built.
        super(Action.CREATE_PRODUCT_DATASTREAM, productId, dataStream);
        JsonObject data = new JsonObject();
        data.addProperty("productId", productId);
        Gson zenbefenJsonGsonBuilder = GsonFactory.createAppGson();
        data.add("dataStream", GsonFactory.toZenbefenJsonTree(zenbefenJsonGsonBuilder, dataStream));
        setBody(zenbefenJsonGsonBuilder.toJson(data));
    }

    private CreateProductDataStreamAction(Parcel in) {
        super(in);
    }

    @SuppressWarnings("NullableProblems")
    public static final Parcelable.Creator<CreateProductDataStreamAction> CREATOR = new Parcelable.Creator<CreateProductDataStreamAction>() {
        @Override
        public CreateProductDataStreamAction createFromParcel(Parcel in) {
            return new CreateProductDataStreamAction(in);
        }

        @Override
        public CreateProductDataStreamAction[] newArray(int size) {
            return new CreateProductDataStreamAction[size];
        }
    };
}
