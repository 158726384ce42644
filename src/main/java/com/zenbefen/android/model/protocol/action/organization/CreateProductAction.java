/*
 * Builds the request, code 112, that creates a product in an organization. The body is a JSON
 * object holding orgId and the product, so orgId 5 gives {"orgId":5,"product":{...}}.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

import serialization.GsonHelper;

public class CreateProductAction extends ServerAction {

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

    /**
     * Adds no state; orgId and product live only in the body string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public CreateProductAction(int orgId, Product product) {
        super((short) 112);
        JsonObject body = new JsonObject();
        body.addProperty("orgId", orgId);
        // Uses the full Gson instance from GsonHelper, unlike the organization and location
        // requests, which use the simple one.
        body.add("product", GsonHelper.getGson().toJsonTree(product));
        setBody(body.toString());
    }

    private CreateProductAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
