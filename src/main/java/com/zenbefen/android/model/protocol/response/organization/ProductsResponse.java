/*
 * Wraps a server reply holding an array of products under code 226, built from the array on
 * success or from a status with optional error text.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class ProductsResponse extends BodyServerResponse<Product[]> {

    public ProductsResponse(int messageId, short status) {
        super(messageId, status, (short) 226);
    }

    public ProductsResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 226, errorMessage);
    }

    public ProductsResponse(int messageId, Product[] products) {
        super(messageId, (short) 226, products);
    }

}
