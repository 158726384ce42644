/*
 * Builds a CREATE_PRODUCT request whose JSON body nests the product under "product" beside the
 * organization id. One app Gson instance both turns the product into a tree and serializes the
 * whole object, so the body follows that instance's settings, unlike actions that call
 * JsonObject.toString. Parcelling only delegates to ServerAction.
 */
package cc.zenbefen.client.protocol.action.organization.product;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.organization.Product;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class CreateProductAction extends ServerAction {

    /**
     * Example: orgId 7 gives a body shaped like {"orgId":7,"product":{...}}.
     */
    public CreateProductAction(int orgId, Product product) {
        super(Action.CREATE_PRODUCT);

        JsonObject data = new JsonObject();
        data.addProperty("orgId", orgId);
        Gson zenbefenJsonGsonBuilder = GsonFactory.createAppGson();
        data.add("product",GsonFactory.toZenbefenJsonTree(zenbefenJsonGsonBuilder,product));
        setBody(zenbefenJsonGsonBuilder.toJson(data));
    }

    private CreateProductAction(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @SuppressWarnings("NullableProblems")
    public static final Parcelable.Creator<CreateProductAction> CREATOR = new Parcelable.Creator<CreateProductAction>() {
        @Override
        public CreateProductAction createFromParcel(Parcel in) {
            return new CreateProductAction(in);
        }

        @Override
        public CreateProductAction[] newArray(int size) {
            return new CreateProductAction[size];
        }
    };
}
