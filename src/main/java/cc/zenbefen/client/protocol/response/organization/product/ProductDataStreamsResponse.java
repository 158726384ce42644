/*
 * Reply to Action.GET_PRODUCT_DATA_STREAMS carrying the data streams of one product as an array.
 * Every constructor stores the product id from the request. This ties the reply to its product
 * even in the status-only and error forms, which carry no array.
 */
package cc.zenbefen.client.protocol.response.organization.product;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.datastream.DataStream;

public class ProductDataStreamsResponse extends BodyServerResponse<DataStream[]> {

    private final int productId;

    public ProductDataStreamsResponse(int messageId, DataStream[] productDataStreams, int productId) {
        super(messageId, Action.GET_PRODUCT_DATA_STREAMS, productDataStreams);
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }

    public ProductDataStreamsResponse(int messageId, short statusCode, int productId) {
        super(messageId, statusCode, Action.GET_PRODUCT_DATA_STREAMS);
        this.productId = productId;
    }

    public ProductDataStreamsResponse(int messageId, short statusCode, String errorMessage, int productId) {
        super(messageId, statusCode, Action.GET_PRODUCT_DATA_STREAMS, errorMessage, null);
        this.productId = productId;
    }
}
