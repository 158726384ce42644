/*
 * Converts each reply to a timeline page request into an AllDevicesTimelineResponse, passing the
 * whole original action to its constructor rather than single fields. A parsed body becomes an
 * array of LogEvent, a body that fails to parse becomes code -2, a bare reply keeps the server's
 * code, and an error supplies its code and message.
 */
package app.device.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.device.AllDevicesTimelineResponse;
import cc.zenbefen.model.core.device.LogEvent;

/**
 * Command 180: a page of timeline events (notifications and alerts) of all devices. The response
 * copies the page offset and filters from the original action.
 */
public class DeviceNotificationHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    protected Class getBodyClass() {
        // onParsed casts to LogEvent[], so this class and that cast must change together.
        return LogEvent[].class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        return new AllDevicesTimelineResponse(body.getMessageId(), (LogEvent[]) bodyObject, originalAction);
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException e, ServerAction originalAction) {
        // -2 is set locally for an unparsable body, apart from the -1 used for a missing error
        // object.
        return new AllDevicesTimelineResponse(body.getMessageId(), (short) -2, originalAction);
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short actionId, ServerAction originalAction) {
        // With no error object the code is -1 and the message null.
        return new AllDevicesTimelineResponse(messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                originalAction);
    }

    @Override
    public ServerResponse parseResponse(Response response, short actionId, ServerAction originalAction) {
        return new AllDevicesTimelineResponse(response.getMessageId(), response.getResponseCode(), originalAction);
    }
}
