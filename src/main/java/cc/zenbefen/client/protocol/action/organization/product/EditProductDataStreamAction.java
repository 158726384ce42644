/*
 * Builds an EDIT_PRODUCT_DATASTREAM request carrying the changed stream as JSON under "dataStream"
 * beside "productId". The parent stores the stream id and a copy of the stream, which are
 * parcelled with the action and exposed through its static getters.
 */
package cc.zenbefen.client.protocol.action.organization.product;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class EditProductDataStreamAction extends AbstractProductDataStreamAction {

    public EditProductDataStreamAction(int productId, DataStream dataStream) {
        // The body has the same shape as the create action's; only the command constant passed to
        // the parent differs. A null stream throws here, before the body is built.
        super(Action.EDIT_PRODUCT_DATASTREAM, productId, dataStream);
        JsonObject data = new JsonObject();
        data.addProperty("productId", productId);
        Gson zenbefenJsonGsonBuilder = GsonFactory.createAppGson();
        data.add("dataStream", GsonFactory.toZenbefenJsonTree(zenbefenJsonGsonBuilder, dataStream));
        setBody(zenbefenJsonGsonBuilder.toJson(data));
    }

    private EditProductDataStreamAction(Parcel in) {
        super(in);
    }

    @SuppressWarnings("NullableProblems")
    public static final Parcelable.Creator<EditProductDataStreamAction> CREATOR = new Parcelable.Creator<EditProductDataStreamAction>() {
        @Override
        public EditProductDataStreamAction createFromParcel(Parcel in) {
            return new EditProductDataStreamAction(in);
        }

        @Override
        public EditProductDataStreamAction[] newArray(int size) {
            return new EditProductDataStreamAction[size];
        }
    };

}
