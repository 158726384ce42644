/*
 * Builds ProductDataStreamsResponse objects for a request listing a product's data streams,
 * decoding the body as a DataStream array and recording the requesting product id. Every path
 * reads that id the same way, so the result carries the product even on errors.
 */
package app.protocol.response;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.organization.product.GetProductDataStreamsAction;
import cc.zenbefen.client.protocol.response.organization.product.ProductDataStreamsResponse;
import cc.zenbefen.model.core.datastream.DataStream;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ProductDataStreamsResponseParser extends JsonTypeOperator implements ErrorResponseParser {


    @Override
    public ServerResponse parseError(Error error, int msgId, short statusCode, ServerAction action) {
        // The product id comes only from a GetProductDataStreamsAction; any other or null action
        // yields 0.
        int productId = action instanceof GetProductDataStreamsAction ? ((GetProductDataStreamsAction) action).getProductId() : 0;

        // A null error maps to code -1 with no message.
        return new ProductDataStreamsResponse(msgId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                productId
        );
    }

    @Override
    public ServerResponse parseResponse(Response response, short statusCode, ServerAction action) {
        int productId = action instanceof GetProductDataStreamsAction ? ((GetProductDataStreamsAction) action).getProductId() : 0;

        // Replies without a body carry only the response code and product id, never a stream list.
        return new ProductDataStreamsResponse(response.getMessageId(),
                response.getResponseCode(),
                productId);
    }

    @Override
    protected Type getBodyType() {
        return new TypeToken<DataStream[]>() {
        }.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction action) {
        int productId = action instanceof GetProductDataStreamsAction ? ((GetProductDataStreamsAction) action).getProductId() : 0;

        // -2 marks a body that could not be decoded as a DataStream array.
        return new ProductDataStreamsResponse(response.getMessageId(), (short) -2, productId);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object object, ServerAction action) {
        return parseDataStreams(response, (DataStream[]) object, action);
    }

    /**
     * Overridable so subclasses can adjust the decoded array before it is wrapped.
     */
    protected ServerResponse parseDataStreams(ResponseWithBody responseWithBody, DataStream[] datastreams, ServerAction action) {
        int productId = action instanceof GetProductDataStreamsAction ? ((GetProductDataStreamsAction) action).getProductId() : 0;

        return new ProductDataStreamsResponse(responseWithBody.getMessageId(), datastreams, productId);
    }
}
