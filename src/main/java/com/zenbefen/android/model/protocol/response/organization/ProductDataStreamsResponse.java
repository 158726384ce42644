/*
 * Wraps a server reply listing data streams for one product under code 227, and keeps the product
 * id beside the array.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class ProductDataStreamsResponse extends BodyServerResponse<DataStream[]> {

    /**
     * Every constructor sets this, independent of the body, so it is present even in replies built
     * without an array.
     */
    private final int productId;

    public ProductDataStreamsResponse(int messageId, short status, int productId) {
        super(messageId, status, (short) 227);
        this.productId = productId;
    }

    public ProductDataStreamsResponse(int messageId, short status, String errorMessage, int productId) {
        super(messageId, status, (short) 227, errorMessage);
        this.productId = productId;
    }

    public ProductDataStreamsResponse(int messageId, DataStream[] body, int productId) {
        super(messageId, (short) 227, body);
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }
}
