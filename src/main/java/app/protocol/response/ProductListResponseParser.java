/*
 * Produces ProductListResponse objects for a product list request: a decoded Product array on
 * success, otherwise only the message id and a status or error code.
 */
package app.protocol.response;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.product.ProductListResponse;
import cc.zenbefen.model.core.organization.Product;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ProductListResponseParser extends JsonTypeOperator implements ErrorResponseParser {


    @Override
    public ServerResponse parseError(Error error, int msgId, short statusCode, ServerAction action) {
        // A missing error object becomes code -1 with a null message.
        return new ProductListResponse(msgId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short statusCode, ServerAction action) {
        // Bodiless replies report the response's own code.
        return new ProductListResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Type getBodyType() {
        // Array type token so Gson decodes a JSON list of products.
        return new TypeToken<Product[]>() {
        }.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction action) {
        // -2 signals that the body was present but not decodable as products.
        return new ProductListResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object object, ServerAction action) {
        return parseProducts(response, (Product[]) object, action);
    }

    /**
     * Hook for subclasses to adapt the decoded products before they are wrapped.
     */
    protected ServerResponse parseProducts(ResponseWithBody response, Product[] products, ServerAction action) {
        return new ProductListResponse(response.getMessageId(), products);
    }
}
