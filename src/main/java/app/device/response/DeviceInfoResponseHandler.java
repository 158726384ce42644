/*
 * A body parsed into the array type from getBodyClass, a body that failed to parse, a bare
 * response code or an error each become one DeviceAutomationStatusesResponse. onParsed casts the
 * parsed object to DeviceAutomationStatus[], so getBodyClass and that cast must change together.
 */
package app.device.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.response.device.DeviceAutomationStatusesResponse;
import cc.zenbefen.model.core.device.DeviceAutomationStatus;

/**
 * Command 54: the automations that concern one device, shown on its info screen. Every response
 * carries the device id of the original action.
 */
public class DeviceInfoResponseHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    protected Class getBodyClass() {
        // An array type, so the body is expected to be a JSON list of statuses.
        return DeviceAutomationStatus[].class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        return new DeviceAutomationStatusesResponse(body.getMessageId(),
                (DeviceAutomationStatus[]) bodyObject,
                DeviceServerAction.getDeviceId(originalAction));
    }

    /**
     * -2 marks a body that did not parse as a status array.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException e, ServerAction originalAction) {
        // This code is set locally and differs from the -1 that parseError uses when no error
        // object arrives.
        return new DeviceAutomationStatusesResponse(body.getMessageId(), (short) -2,
                DeviceServerAction.getDeviceId(originalAction));
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short actionId, ServerAction originalAction) {
        // Without an error object the code is -1 and the message null; otherwise the error's code
        // and message are used.
        return new DeviceAutomationStatusesResponse(messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(originalAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short actionId, ServerAction originalAction) {
        // A reply without a body keeps the server's code and passes no status array.
        return new DeviceAutomationStatusesResponse(response.getMessageId(), response.getResponseCode(),
                DeviceServerAction.getDeviceId(originalAction));
    }
}
