/*
 * Builds EditDeviceResponse objects for a device edit without reading any body. The device id,
 * icon name and exclude-from-automations flag are all copied from the original action through
 * static getters. Only the error path and the no-body path are implemented, so the status comes
 * either from the Error object or from the server's response code.
 */
package app.device.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.ResponseParser;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.action.device.EditDeviceAction;
import cc.zenbefen.client.protocol.response.device.EditDeviceResponse;

public class EditDeviceHandler implements ResponseParser, ErrorResponseParser {

    @Override
    public ServerResponse parseError(Error error, int messageId, short httpResponseCode, ServerAction originalAction) {
        // A null Error leads to status -1 and a null message, while the requested edit values are
        // still echoed.
        return new EditDeviceResponse(
                messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(originalAction),
                EditDeviceAction.getIconName(originalAction),
                EditDeviceAction.getExcludeFromAutomations(originalAction)
        );
    }

    @Override
    public ServerResponse parseResponse(Response response, short httpResponseCode, ServerAction originalAction) {
        // The server's response code is passed through unchanged, next to the same echoed edit
        // values.
        return new EditDeviceResponse(
                response.getMessageId(),
                response.getResponseCode(),
                DeviceServerAction.getDeviceId(originalAction),
                EditDeviceAction.getIconName(originalAction),
                EditDeviceAction.getExcludeFromAutomations(originalAction)
        );
    }
}
