/*
 * Turns server replies about one product data stream into DataStreamResponse objects, tagging each
 * with the product id and, where no stream object is returned, the data stream id read from the
 * originating action. Bodies are decoded by the inherited JSON parsing into a DataStream via
 * getBodyType, with onParsed and onParseError overridden as its success and failure hooks.
 * Bodiless and error replies go through parseResponse and parseError, which fall back to status
 * and error codes.
 */
package app.protocol.response;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.organization.product.AbstractProductAction;
import cc.zenbefen.client.protocol.action.organization.product.AbstractProductDataStreamAction;
import cc.zenbefen.client.protocol.response.organization.product.DataStreamResponse;
import cc.zenbefen.model.core.datastream.DataStream;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DataStreamResponseParser extends JsonTypeOperator implements ErrorResponseParser {

    /**
     * Command code stamped on responses built from a body, where no separate status code is
     * supplied.
     */
    private final short command;

    public DataStreamResponseParser(short command) {
        this.command = command;
    }

    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction action) {
        String bodyString = response.getBodyAsString();
        // An empty JSON object carries no stream, so it is answered with code -1 and the ids from
        // the action instead of being decoded.
        if ("{}".equals(bodyString)) {
            return new DataStreamResponse(command, response.getMessageId(), (short) -1,
                    AbstractProductAction.getProductId(action),
                    AbstractProductDataStreamAction.getDataStreamId(action));
        } else {
            return super.parse(response, gson, action);
        }
    }

    @Override
    public ServerResponse parseError(Error error, int msgId, short statusCode, ServerAction action) {
        // A null error still yields a response, with code -1 and no message.
        return new DataStreamResponse(statusCode, msgId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                AbstractProductAction.getProductId(action),
                AbstractProductDataStreamAction.getDataStreamId(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short statusCode, ServerAction action) {
        if (response.getResponseCode() == 200) {
            // A 200 reply reuses the stream held by the action, if any, as the result.
            DataStream dataStream = AbstractProductDataStreamAction.getDataStream(action);
            if (dataStream != null) {
                return new DataStreamResponse(statusCode,
                        response.getMessageId(),
                        dataStream,
                        AbstractProductAction.getProductId(action));
            }
        }
        // Any other code, or a 200 whose action holds no stream, reports the raw response code
        // with both ids.
        return new DataStreamResponse(statusCode,
                response.getMessageId(),
                response.getResponseCode(),
                AbstractProductAction.getProductId(action),
                AbstractProductDataStreamAction.getDataStreamId(action));
    }

    @Override
    protected Type getBodyType() {
        return new TypeToken<DataStream>() {
        }.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction action) {
        // -2 separates a body that failed to decode from the -1 used for an empty object.
        return new DataStreamResponse(command, response.getMessageId(), (short) -2,
                AbstractProductAction.getProductId(action),
                AbstractProductDataStreamAction.getDataStreamId(action));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object object, ServerAction action) {
        return parseDataStream(response, (DataStream) object, action);
    }

    /**
     * Hook for subclasses that need to post-process the decoded stream before it is wrapped.
     */
    protected ServerResponse parseDataStream(ResponseWithBody response, DataStream dataStream, ServerAction action) {
        return new DataStreamResponse(command, response.getMessageId(), dataStream,
                AbstractProductAction.getProductId(action));
    }

}
