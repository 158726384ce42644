/*
 * Builds the request that hands a store purchase to the server. The constructor turns the package
 * name, SKU and purchase token into a JSON body under ServerAction's fixed code 13, and keeps the
 * three values as fields for the getters. The fields also travel through an Android Parcel,
 * written after the superclass state and read back in the same order.
 */
package com.zenbefen.android.model.protocol.action.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

import dh.JsonObjectBuilder;

public class AcceptPaymentAction extends ServerAction {

    public static final Parcelable.Creator<AcceptPaymentAction> CREATOR = new Parcelable.Creator<AcceptPaymentAction>() {
        @Override
        public AcceptPaymentAction createFromParcel(Parcel source) {
            return new AcceptPaymentAction(source);
        }

        @Override
        public AcceptPaymentAction[] newArray(int size) {
            return new AcceptPaymentAction[size];
        }
    };
    private final String packageName;
    private final String sku;
    private final String token;

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This write order must match the reads in the Parcel constructor. All three values are
        // plain strings, so swapping two lines would silently swap the restored values.
        dest.writeString(this.packageName);
        dest.writeString(this.sku);
        dest.writeString(this.token);
    }

    public AcceptPaymentAction(String packageName, String sku, String token) {
        super((short) 13);

        this.packageName = packageName;
        this.sku = sku;
        this.token = token;

        // The SKU goes out under the key subscriptionId, not sku.
        setBody(new JsonObjectBuilder()
                .addString("packageName", packageName)
                .addString("subscriptionId", sku)
                .addString("token", token)
                .build()
                .toString());
    }

    private AcceptPaymentAction(Parcel in) {
        super(in);
        this.packageName = in.readString();
        this.sku = in.readString();
        this.token = in.readString();
    }

}
