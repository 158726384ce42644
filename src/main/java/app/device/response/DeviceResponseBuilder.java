/*
 * Turns replies to a get-device request into DeviceResponse objects. The JSON body is decoded as a
 * Device through the inherited JsonBodyOperator, with onParsed and onParseError overridden to
 * build the result. parseError and parseResponse cover error replies and replies without a body.
 * Every response carries the deviceType fixed at construction and the provisioning flag read from
 * the original action via GetDeviceAction.isProvisioning.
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
import cc.zenbefen.client.protocol.action.device.GetDeviceAction;
import cc.zenbefen.client.protocol.response.device.DeviceResponse;
import cc.zenbefen.model.core.Device;

public class DeviceResponseBuilder extends JsonBodyOperator implements ErrorResponseParser {

    /**
     * Set once per instance and copied into every response, including failures, so each device
     * type needs its own builder.
     */
    private final short deviceType;

    public DeviceResponseBuilder(short deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    protected Class getBodyClass() {
        return Device.class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        // The cast depends on getBodyClass returning Device.class.
        return buildResponse(body, (Device) bodyObject, originalAction);
    }

    protected ServerResponse buildResponse(ResponseWithBody body, Device bodyObject, ServerAction action) {
        // On success no device id is read from the action; only the decoded Device is handed over
        // along with the type and the provisioning flag.
        return new DeviceResponse(
                body.getMessageId(),
                deviceType,
                bodyObject,
                GetDeviceAction.isProvisioning(action));
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException runtimeException, ServerAction originalAction) {
        // On a decode failure the status is -2 and the id comes from the action, since no Device
        // is available. Here the status precedes deviceType in the argument list.
        return new DeviceResponse(
                body.getMessageId(),
                (short) -2,
                deviceType,
                DeviceServerAction.getDeviceId(originalAction),
                GetDeviceAction.isProvisioning(originalAction));
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short httpResponseCode, ServerAction originalAction) {
        // A null Error maps to status -1 and a null message.
        return new DeviceResponse(
                messageId,
                error == null ? (short) -1 : error.getCode(),
                deviceType,
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(originalAction),
                GetDeviceAction.isProvisioning(originalAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short httpResponseCode, ServerAction originalAction) {
        return new DeviceResponse(
                response.getMessageId(),
                response.getResponseCode(),
                deviceType,
                DeviceServerAction.getDeviceId(originalAction),
                GetDeviceAction.isProvisioning(originalAction));
    }
}
