/*
 * Wraps a server reply carrying one product, with the code chosen by the caller. Its constructors
 * take a short code before the message id, the reverse of the order the superclass receives them
 * in.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class ProductResponse extends BodyServerResponse<Product> {

    public ProductResponse(short status, int messageId, Product body) {
        super(messageId, status, body);
    }

    public ProductResponse(short commandId, int messageId, short status) {
        super(messageId, status, commandId);
    }

    public ProductResponse(short commandId, int messageId, short status, String errorMessage) {
        super(messageId, status, commandId, errorMessage);
    }

}
