package cc.zenbefen.client.protocol.response.organization.product;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.Product;

/**
 * Every form uses command 226. Only the array form carries a body.
 */
public class ProductListResponse extends BodyServerResponse<Product[]> {

    public ProductListResponse(int messageId, short statusCode) {
        super(messageId, statusCode, (short) 226);
    }

    /**
     * Error form. The body is passed as null along with the message.
     */
    public ProductListResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, (short) 226, errorMessage, null);
    }

    public ProductListResponse(int messageId, Product[] objectsList) {
        super(messageId, (short) 226, objectsList);
    }

}
