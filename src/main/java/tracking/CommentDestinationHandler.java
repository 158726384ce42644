/*
 * Turns the server's answer to a comment-on-destination action into a CommentOnDestinationResponse
 * on both the error path and the normal path. Each result carries the device id and destination id
 * read back from the originating action, so it can be matched to its request. The code argument is
 * ignored.
 */
package tracking;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.ResponseParser;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.action.tracking.CommentOnDestinationAction;
import cc.zenbefen.client.protocol.response.tracking.CommentOnDestinationResponse;

public final class CommentDestinationHandler implements ResponseParser, ErrorResponseParser {
    @Override
    public ServerResponse parseError(
            Error error, int msgId, short code, ServerAction action) {
        // A null error gives code 19 and a null message; otherwise the error's own code and
        // message are copied across.
        return new CommentOnDestinationResponse(msgId,
                error != null ? error.getCode() : (short) 19,
                error != null ? error.getMessage() : null,
                DeviceServerAction.getDeviceId(action),
                CommentOnDestinationAction.getDestinationId(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short code, ServerAction action) {
        // A null response gives message id 0 and code 19, so this path does not dereference a
        // missing response.
        return new CommentOnDestinationResponse(response != null ? response.getMessageId() : 0,
                response != null ? response.getResponseCode() : (short) 19,
                DeviceServerAction.getDeviceId(action),
                CommentOnDestinationAction.getDestinationId(action));
    }
}
