/*
 * Carries the result of a purchase verification: a VerifyPaymentBody on success, or a code with an
 * optional message on failure. Each constructor also stores the package name, SKU and token passed
 * by the caller, unchanged, so the result can be matched to its purchase. All three constructors
 * pass the same fixed short value to the superclass.
 */
package cc.zenbefen.client.protocol.response.billing;

import cc.zenbefen.client.protocol.BodyServerResponse;

public class VerifyPurchaseResponse extends BodyServerResponse<VerifyPaymentBody> {

    private final String packageName;
    private final String sku;
    private final String token;

    public VerifyPurchaseResponse(int messageId, short code, String packageName, String sku, String token) {
        super(messageId, code, (short) 13);

        this.packageName = packageName;
        this.sku = sku;
        this.token = token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    /**
     * Success form: it takes no code argument and hands the body to the superclass.
     */
    public VerifyPurchaseResponse(int messageId, VerifyPaymentBody body, String packageName, String sku, String token) {
        super(messageId, (short) 13, body);

        this.packageName = packageName;
        this.sku = sku;
        this.token = token;
    }

    public VerifyPurchaseResponse(int messageId, short code, String packageName, String sku, String token, String message) {
        super(messageId, code, (short) 13, message, null);

        this.packageName = packageName;
        this.sku = sku;
        this.token = token;
    }
}
