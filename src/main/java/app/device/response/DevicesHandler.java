/*
 * Decodes a reply that lists devices into a DevicesResponse. The inherited JsonTypeOperator is
 * given a Device[] type; onParsed casts the decoded object and buildResponse wraps it. Decode
 * failures, error replies and replies without a body each produce a DevicesResponse that carries
 * only a status.
 */
package app.device.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.device.DevicesResponse;
import cc.zenbefen.model.core.Device;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DevicesHandler extends JsonTypeOperator implements ErrorResponseParser {

    @Override
    protected Type getBodyType() {
        // An array type is used so a JSON array decodes straight into Device[]; the cast in
        // onParsed depends on this.
        return new TypeToken<Device[]>(){}.getType();
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        return buildResponse(body, (Device[])bodyObject, originalAction);
    }

    protected ServerResponse buildResponse(ResponseWithBody body, Device[] devices, @SuppressWarnings("unused") ServerAction originalAction) {
        // The action is not read: only the device list is passed on, together with the message id.
        return new DevicesResponse(body.getMessageId(), devices);
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException runtimeException, ServerAction originalAction) {
        // Status -2 marks a body that could not be decoded; no devices are attached.
        return new DevicesResponse(body.getMessageId(), (short) -2);
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short httpResponseCode, ServerAction action) {
        // A null Error gives status -1 and a null message.
        return new DevicesResponse(
                messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short httpResponseCode, ServerAction originalAction) {
        // Replies without a body keep the server's response code.
        return new DevicesResponse(response.getMessageId(), response.getResponseCode());
    }
}
