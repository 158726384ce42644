/*
 * Turns each kind of reply to a device deletion into a DeleteDeviceResponse tagged with the device
 * id from the action that was sent. A body, a bare response code and an error each map to one
 * constructor call, and the body itself is never read.
 */
package app.device.response;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ErrorResponseParser;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.response.device.DeleteDeviceResponse;

import com.google.gson.Gson;

/**
 * Command 103: the reply to a device deletion. The device id comes from the original action; a
 * reply with a body counts as success.
 */
public class DeviceHandler implements BodyResponseParser, ErrorResponseParser {

    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction originalAction) {
        return new DeleteDeviceResponse(response.getMessageId(), (short) 200,
                DeviceServerAction.getDeviceId(originalAction));
    }

    /**
     * The server's response code is passed through unchanged.
     */
    @Override
    public ServerResponse parseResponse(Response response, short actionId, ServerAction originalAction) {
        return new DeleteDeviceResponse(response.getMessageId(), response.getResponseCode(),
                DeviceServerAction.getDeviceId(originalAction));
    }

    /**
     * Without an error object the code is -1 and the message null; otherwise both come from the
     * error.
     */
    @Override
    public ServerResponse parseError(Error error, int messageId, short actionId, ServerAction originalAction) {
        return new DeleteDeviceResponse(messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(originalAction));
    }
}
