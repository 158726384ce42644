/*
 * Response whose body is a VerifyPaymentBody, carrying beside it the package name, SKU and token
 * given to its constructor. Each constructor puts the constant 13 into the superclass call and
 * then stores the three strings; the getters return them unchanged, and nothing here checks them
 * for null.
 */
package com.zenbefen.android.model.protocol.response.billing;

import com.zenbefen.android.model.protocol.BodyServerResponse;

public class AcceptPaymentResponse extends BodyServerResponse<VerifyPaymentBody> {

    private final String packageName;
    private final String sku;
    private final String token;

    public AcceptPaymentResponse(int msgId, short code, String packageName, String sku, String token) {
        super(msgId, code, (short) 13);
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
     * Decoded-body form: 13 fills the code slot here, while the other two constructors place it
     * after the caller's code.
     */
    public AcceptPaymentResponse(int msgId, VerifyPaymentBody objectBody, String packageName, String sku, String token) {
        super(msgId, (short) 13, objectBody);
        this.packageName = packageName;
        this.sku = sku;
        this.token = token;
    }

    public AcceptPaymentResponse(int msgId, short code, String packageName, String sku, String token, String bodyContent) {
        super(msgId, code, (short) 13, bodyContent);
        this.packageName = packageName;
        this.sku = sku;
        this.token = token;
    }

}
