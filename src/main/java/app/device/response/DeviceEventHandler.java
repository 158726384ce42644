package app.device.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.ErrorServerResponse;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.dto.DeviceLifecycleChangeDTO;
import cc.zenbefen.client.protocol.response.device.DeviceLifecycleStatusChangeResponse;

/**
 * Command 88, pushed by the server when a device's lifecycle status changes. The body is a
 * DeviceLifecycleChangeDTO (`{"id", "templateId", "lifecycleStatus"}`).
 */
public class DeviceEventHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    protected Class getBodyClass() {
        return DeviceLifecycleChangeDTO.class;
    }

    /**
     * A body without a status (or an empty one) cannot say online or offline, so it is reported
     * like a body that failed to parse.
     */
    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction action) {
        DeviceLifecycleChangeDTO dto = (DeviceLifecycleChangeDTO) bodyObject;
        if (dto == null || dto.getLifecycleStatus() == null) {
            return ServerResponse.obtain(body.getMessageId(), (short) -2, Action.DEVICE_CHANGE_STATUS);
        }
        return DeviceLifecycleStatusChangeResponse.obtain(body.getMessageId(), dto);
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException e, ServerAction action) {
        return ServerResponse.obtain(body.getMessageId(), (short) -2, Action.DEVICE_CHANGE_STATUS);
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short actionId, ServerAction action) {
        if (error == null) {
            return ServerResponse.obtain(messageId, (short) -1, Action.DEVICE_CHANGE_STATUS);
        }
        return ErrorServerResponse.obtain(messageId, error.getCode(), Action.DEVICE_CHANGE_STATUS, error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short actionId, ServerAction action) {
        return ServerResponse.obtain(response.getMessageId(), response.getResponseCode(), Action.DEVICE_CHANGE_STATUS);
    }
}
