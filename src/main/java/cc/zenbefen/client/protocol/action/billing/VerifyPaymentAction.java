/*
 * Builds a server request that carries a purchase's package name, SKU and token as a JSON body,
 * optionally tagged with an offer type, and can be passed between Android components as a
 * Parcelable. The three strings are kept in fields and parcelled after the superclass state, and
 * the private Parcel constructor reads them back in that same order.
 */
package cc.zenbefen.client.protocol.action.billing;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.billing.OfferType;

import app.json.JsonObjectBuilder;

public class VerifyPaymentAction extends ServerAction {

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
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first so the Parcel constructor, which calls super(source) before
        // reading, meets the strings in the order packageName, sku, token.
        super.writeToParcel(dest, flags);
        dest.writeString(packageName);
        dest.writeString(sku);
        dest.writeString(token);
    }

    public VerifyPaymentAction(String packageName, String sku, String token) {
        this(packageName, sku, token, null);
    }

    public VerifyPaymentAction(String packageName, String sku, String token, OfferType offerType) {
        super((short) 13);
        this.packageName = packageName;
        this.sku = sku;
        this.token = token;

        // The SKU is sent under the key subscriptionId, not sku.
        JsonObjectBuilder body = new JsonObjectBuilder()
                .addString("packageName", packageName)
                .addString("subscriptionId", sku)
                .addString("token", token);

        // A null offer type leaves the key out, so the three-argument constructor produces a body
        // with exactly three keys; otherwise the enum constant name is sent.
        if (offerType != null) {
            body.addString("offerType", offerType.name());
        }

        setBody(body.build().toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * offerType is never stored or parcelled, so only the three strings are restored here beyond
     * what super(source) reads.
     */
    private VerifyPaymentAction(Parcel source) {
        super(source);
        this.packageName = source.readString();
        this.sku = source.readString();
        this.token = source.readString();
    }

    @SuppressWarnings("unused")
    public static final Creator<VerifyPaymentAction> CREATOR = new Creator<VerifyPaymentAction>() {
        @Override
        public VerifyPaymentAction createFromParcel(Parcel source) {
            return new VerifyPaymentAction(source);
        }

        @Override
        public VerifyPaymentAction[] newArray(int size) {
            return new VerifyPaymentAction[size];
        }
    };
}
