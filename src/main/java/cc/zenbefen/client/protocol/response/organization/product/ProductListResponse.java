/*
 * Reply to Action.GET_PRODUCTS whose body is an array of Product. It can be built from a status
 * alone, from a status with an error message (body null), or from the product array.
 */
package cc.zenbefen.client.protocol.response.organization.product;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.Product;

public class ProductListResponse extends BodyServerResponse<Product[]> {

    public ProductListResponse(int messageId, short statusCode) {
        super(messageId, statusCode, Action.GET_PRODUCTS);
    }

    public ProductListResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, Action.GET_PRODUCTS, errorMessage, null);
    }

    public ProductListResponse(int messageId, Product[] objectsList) {
        super(messageId, Action.GET_PRODUCTS, objectsList);
    }

}
