/*
 * Builds DeviceMetaFieldResponse objects for a meta-field edit without reading the reply body. The
 * device id, meta-field id and meta-field all come from the original action through the static
 * getters of DeviceServerAction and EditDeviceMetaFieldAction. Success, error and body-less
 * replies differ only in the status and message they set.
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
import cc.zenbefen.client.protocol.action.device.EditDeviceMetaFieldAction;
import cc.zenbefen.client.protocol.response.device.DeviceMetaFieldResponse;

import com.google.gson.Gson;

public class DeviceMetaFieldHandler implements BodyResponseParser, ErrorResponseParser {

    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction originalAction) {
        // The body is ignored, so any reply that reaches parse counts as status 200 and echoes the
        // edited meta-field back from the request.
        return new DeviceMetaFieldResponse(
                response.getMessageId(),
                (short) 200,
                DeviceServerAction.getDeviceId(originalAction),
                EditDeviceMetaFieldAction.getMetaFieldId(originalAction),
                EditDeviceMetaFieldAction.getMetaField(originalAction));
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short httpResponseCode, ServerAction action) {
        // A null Error gives status -1 and no message; the action fields are still copied, so the
        // response still names the field the request targeted.
        return new DeviceMetaFieldResponse(
                messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(action),
                EditDeviceMetaFieldAction.getMetaFieldId(action),
                EditDeviceMetaFieldAction.getMetaField(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short i, ServerAction onDeleteDeviceAction) {
        // Passes the server's response code through; the third argument is read as the edit
        // action, the same as in the other two methods.
        return new DeviceMetaFieldResponse(
                response.getMessageId(),
                response.getResponseCode(),
                DeviceServerAction.getDeviceId(onDeleteDeviceAction),
                EditDeviceMetaFieldAction.getMetaFieldId(onDeleteDeviceAction),
                EditDeviceMetaFieldAction.getMetaField(onDeleteDeviceAction));
    }
}
