/*
 * Turns server replies to a device data-stream request into DataStreamResponse objects. Each one
 * is tagged with Action.GET_LOCATION_DS and carries the device id read from the original action. A
 * body of exactly "{}" is answered directly. Any other body goes to the inherited JsonTypeOperator
 * parse, which gets the DataStream type from getBodyType and whose onParsed and onParseError hooks
 * are overridden here. Every path except a successful decode passes -1 as the last constructor
 * argument.
 */
package app.device.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.response.organization.product.DataStreamResponse;
import cc.zenbefen.model.core.datastream.DataStream;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DataStreamHandler extends JsonTypeOperator implements ErrorResponseParser {

    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction originalAction) {
        // The check compares the raw string, so only that exact text takes this shortcut; "{ }"
        // with a space falls through to super.parse.
        if ("{}".equals(response.getBodyAsString())) {
            // Status -1 is the same code parseError uses when no Error object is present, and no
            // DataStream is attached.
            return new DataStreamResponse(Action.GET_LOCATION_DS,
                    response.getMessageId(),
                    (short) -1,
                    DeviceServerAction.getDeviceId(originalAction),
                    -1
            );
        }
        return super.parse(response, gson, originalAction);
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short i, ServerAction originalAction) {
        // A null Error is tolerated: the code falls back to -1 and the message to null.
        return new DataStreamResponse(Action.GET_LOCATION_DS, messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(originalAction),
                -1);
    }

    @Override
    public ServerResponse parseResponse(Response response, short httpResponseCode, ServerAction originalAction) {
        // For replies without a body the server's response code is passed through unchanged.
        return new DataStreamResponse(Action.GET_LOCATION_DS,
                response.getMessageId(),
                response.getResponseCode(),
                DeviceServerAction.getDeviceId(originalAction),
                -1
        );
    }

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass captures DataStream as a reflective Type for JSON
        // decoding.
        return new TypeToken<DataStream>() {}.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException e, ServerAction action) {
        // Status -2 marks a body that could not be decoded; the exception itself is not kept.
        return new DataStreamResponse(Action.GET_LOCATION_DS,
                body.getMessageId(),
                (short) -2,
                DeviceServerAction.getDeviceId(action),
                -1
        );
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        // The cast relies on the body having been decoded with getBodyType; a different type there
        // would throw ClassCastException here.
        return buildResponse(body, (DataStream) bodyObject, originalAction);
    }

    protected ServerResponse buildResponse(ResponseWithBody body, DataStream bodyObject, ServerAction originalAction) {
        return new DataStreamResponse(Action.GET_LOCATION_DS,
                body.getMessageId(),
                bodyObject,
                DeviceServerAction.getDeviceId(originalAction)
        );
    }
}
