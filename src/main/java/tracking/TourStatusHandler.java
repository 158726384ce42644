/*
 * Turns the server's answer to a change-tour-status action into a TourStatusResponse on both the
 * error and normal paths. Each result carries the tour id and the start flag read back from the
 * action. The code argument is ignored.
 */
package tracking;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.ResponseParser;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.tracking.ChangeTourStatusAction;
import cc.zenbefen.client.protocol.response.tracking.TourStatusResponse;

public final class TourStatusHandler implements ResponseParser, ErrorResponseParser {
    @Override
    public ServerResponse parseError(
            Error error, int msgId, short code, ServerAction action) {
        // A null error gives code 19 and a null message; otherwise the error's code and message
        // are used.
        return new TourStatusResponse(msgId,
                error != null ? error.getCode() : (short) 19,
                error != null ? error.getMessage() : null,
                ChangeTourStatusAction.getTourId(action),
                ChangeTourStatusAction.isStart(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short code, ServerAction action) {
        // A null response gives message id 0 and code 19 instead of being dereferenced.
        return new TourStatusResponse(response != null ? response.getMessageId() : 0,
                response != null ? response.getResponseCode() : (short) 19,
                ChangeTourStatusAction.getTourId(action),
                ChangeTourStatusAction.isStart(action));
    }
}
