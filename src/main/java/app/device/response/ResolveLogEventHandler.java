/*
 * Builds ResolveLogEventResponse objects for a request that resolves a log event, echoing the
 * device id, log-event id and resolve comment from the original action. Each of the three entry
 * points checks that the action is a ResolveLogEventAction; if it is not, -1, -1L and null replace
 * those fields. The reply body is never read, so any reply that reaches parse counts as status
 * 200.
 */
package app.device.response;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ErrorResponseParser;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.device.ResolveLogEventAction;
import cc.zenbefen.client.protocol.response.device.ResolveLogEventResponse;

import com.google.gson.Gson;

public class ResolveLogEventHandler implements BodyResponseParser, ErrorResponseParser {

    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction originalAction) {
        // The instanceof check is also false for a null action, which then takes the placeholder
        // branch instead of throwing.
        if (originalAction instanceof ResolveLogEventAction) {
            ResolveLogEventAction action = (ResolveLogEventAction) originalAction;
            return new ResolveLogEventResponse(response.getMessageId(), (short) 200,
                    action.getDeviceId(),
                    action.getLogEventId(),
                    action.getResolveComment());
        } else {
            // Placeholders: device id -1, log-event id -1L and no comment.
            return new ResolveLogEventResponse(response.getMessageId(), (short) 200,
                    -1, -1L, null);
        }
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short i, ServerAction originalAction) {
        if (originalAction instanceof ResolveLogEventAction) {
            ResolveLogEventAction action = (ResolveLogEventAction) originalAction;
            // A null Error gives status -1 and a null message, and the request's fields are still
            // echoed.
            return new ResolveLogEventResponse(messageId,
                    error == null ? (short) -1 : error.getCode(),
                    error == null ? null :error.getMessage(),
                    action.getDeviceId(),
                    action.getLogEventId(),
                    action.getResolveComment());
        } else {
            // The same fallback error values, but without the request's details.
            return new ResolveLogEventResponse(messageId,
                    error == null ? (short) -1 : error.getCode(),
                    error == null ? null : error.getMessage(),
                    -1, -1L, null);
        }
    }

    @Override
    public ServerResponse parseResponse(Response response, short i, ServerAction originalAction) {
        // Replies without a body keep the server's response code; the action's fields are echoed
        // only when its type matches.
        if (originalAction instanceof ResolveLogEventAction) {
            ResolveLogEventAction action = (ResolveLogEventAction) originalAction;
            return new ResolveLogEventResponse(response.getMessageId(), response.getResponseCode(),
                    action.getDeviceId(),
                    action.getLogEventId(),
                    action.getResolveComment());
        } else {
            return new ResolveLogEventResponse(response.getMessageId(), response.getResponseCode(),
                    -1, -1L, null);
        }
    }
}
