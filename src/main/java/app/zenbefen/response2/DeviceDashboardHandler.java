/*
 * Builds DeviceDashboardResponse objects from server replies to a device dashboard request,
 * tagging each with the device id that DeviceServerAction.getDeviceId reads from the originating
 * action. Error replies, plain replies, body parse failures and parsed TileTemplate bodies each
 * use their own constructor.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.response.widget.DeviceDashboardResponse;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

public class DeviceDashboardHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(Error error, int messageId, short event, ServerAction serverAction) {
        // A missing error object still yields a response, with code -1 and a null message.
        short code = error == null ? -1 : error.getCode();
        String errorMessage = error == null ? null : error.getMessage();
        return new DeviceDashboardResponse(messageId, code, errorMessage, DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short event, ServerAction serverAction) {
        return new DeviceDashboardResponse(response.getMessageId(), response.getResponseCode(), DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    protected Class getBodyClass() {
        // The body is read as a TileTemplate; onParsed casts to this class, so the two must change
        // together.
        return TileTemplate.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException runtimeException, ServerAction serverAction) {
        // A body that fails to parse gets code -2, and the exception itself is not kept.
        return new DeviceDashboardResponse(response.getMessageId(), (short) -2, DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object object, ServerAction serverAction) {
        return buildTemplateResponse(response, (TileTemplate) object, serverAction);
    }

    protected ServerResponse buildTemplateResponse(ResponseWithBody response, TileTemplate tileTemplate, ServerAction serverAction) {
        // A successful reply carries the parsed template instead of a code.
        return new DeviceDashboardResponse(response.getMessageId(), tileTemplate, DeviceServerAction.getDeviceId(serverAction));
    }
}
