/*
 * Each outcome of a device-reference lookup becomes a DeviceReferenceMetaFieldResponse: a parsed
 * array of DeviceReference, code -2 for a body that did not parse, the server's code for a bare
 * reply, or the error's code and message. The device id comes from DeviceServerAction.getDeviceId
 * and the meta field id from getMetaFieldId, which is the only place here that checks the concrete
 * action type.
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
import cc.zenbefen.client.protocol.action.device.GetDeviceReferenceMetaFieldAction;
import cc.zenbefen.client.protocol.response.device.DeviceReferenceMetaFieldResponse;
import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField;

/**
 * Command 130: the devices a device-reference meta field can point at. Every response carries the
 * device id and meta field id of the original action.
 */
public class DeviceSearchHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    protected Class getBodyClass() {
        // The nested DeviceReference array type; onParsed casts the parsed object to it, so the
        // two must match.
        return DeviceReferenceMetaField.DeviceReference[].class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        return new DeviceReferenceMetaFieldResponse(body.getMessageId(),
                (DeviceReferenceMetaField.DeviceReference[]) bodyObject,
                DeviceServerAction.getDeviceId(originalAction),
                getMetaFieldId(originalAction));
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException e, ServerAction originalAction) {
        // -2 is set here, distinct from the -1 that parseError uses for a missing error object.
        return new DeviceReferenceMetaFieldResponse(body.getMessageId(), (short) -2,
                DeviceServerAction.getDeviceId(originalAction),
                getMetaFieldId(originalAction));
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short actionId, ServerAction originalAction) {
        // A missing error object gives code -1 and no message.
        return new DeviceReferenceMetaFieldResponse(messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(originalAction),
                getMetaFieldId(originalAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short actionId, ServerAction originalAction) {
        // A bare reply keeps the server's code and passes no references.
        return new DeviceReferenceMetaFieldResponse(response.getMessageId(), response.getResponseCode(),
                DeviceServerAction.getDeviceId(originalAction),
                getMetaFieldId(originalAction));
    }

    /**
     * Returns the action's meta field id only for a GetDeviceReferenceMetaFieldAction; any other
     * action, null included since instanceof is false for null, gives -1.
     */
    private static int getMetaFieldId(ServerAction action) {
        return action instanceof GetDeviceReferenceMetaFieldAction
                ? ((GetDeviceReferenceMetaFieldAction) action).getMetaFieldId()
                : -1;
    }
}
