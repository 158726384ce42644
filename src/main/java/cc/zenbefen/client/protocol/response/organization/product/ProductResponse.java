/*
 * Reply carrying a single Product. The command comes from the caller, so one class can serve
 * several product actions. The constructors cover status only, status with an error message, and
 * the product as body.
 */
package cc.zenbefen.client.protocol.response.organization.product;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.Product;

public class ProductResponse extends BodyServerResponse<Product> {

    public ProductResponse(short command, int messageId, short statusCode) {
        super(messageId, statusCode, command);
    }

    public ProductResponse(short command, int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, command, errorMessage, null);
    }

    public ProductResponse(short command, int messageId, Product product) {
        super(messageId, command, product);
    }

}
