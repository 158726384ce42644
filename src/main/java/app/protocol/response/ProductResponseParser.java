/*
 * Produces ProductResponse objects for single-product requests, decoding the body as one Product.
 * Error and bodiless paths take their first argument from the caller's statusCode, while body
 * paths use the command given at construction.
 */
package app.protocol.response;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.product.ProductResponse;
import cc.zenbefen.model.core.organization.Product;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ProductResponseParser extends JsonTypeOperator implements ErrorResponseParser {

    /**
     * Passed as the first ProductResponse argument whenever a body was received, since no
     * statusCode is supplied on those paths.
     */
    private final short command;

    public ProductResponseParser(short command) {
        this.command = command;
    }

    @Override
    public ServerResponse parseError(Error error, int msgId, short statusCode, ServerAction action) {
        // No error object means code -1 and a null message.
        return new ProductResponse(statusCode, msgId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short statusCode, ServerAction action) {
        return new ProductResponse(statusCode, response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Type getBodyType() {
        return new TypeToken<Product>() {
        }.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction action) {
        // -2 marks a body that failed to decode as a Product.
        return new ProductResponse(command, response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object object, ServerAction action) {
        return parseProduct(response, (Product) object, action);
    }

    /**
     * Subclasses may override to transform the product before wrapping.
     */
    protected ServerResponse parseProduct(ResponseWithBody response, Product product, ServerAction action) {
        return new ProductResponse(command, response.getMessageId(), product);
    }
}
