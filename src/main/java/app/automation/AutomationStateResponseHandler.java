/*
 * Answers automation state replies with AutomationStateResponse objects that keep the originating
 * server action. It implements BodyResponseParser directly rather than extending a JSON operator,
 * so parse builds its result without reading the body. Error and plain replies go through the two
 * ErrorResponseParser methods.
 */
package app.automation;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ErrorResponseParser;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.automation.AutomationStateResponse;

import com.google.gson.Gson;

public class AutomationStateResponseHandler implements BodyResponseParser, ErrorResponseParser {

    @Override
    public ServerResponse parse(ResponseWithBody response,
                                Gson gson,
                                ServerAction serverAction) {
        // The response code is fixed at 200 here instead of being read from the reply.
        return new AutomationStateResponse(
                response.getMessageId(),
                (short) 200,
                serverAction
        );
    }

    @Override
    public ServerResponse parseError(Error error,
                                     int messageId,
                                     short responseCode,
                                     ServerAction serverAction) {
        // This constructor takes the code before the message, the reverse of the list handlers; a
        // null Error gives code -1 and a null message.
        return new AutomationStateResponse(
                messageId,
                error == null ? -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                serverAction
        );
    }

    @Override
    public ServerResponse parseResponse(Response response,
                                        short responseCode,
                                        ServerAction serverAction) {
        // The reply's response code is passed through, together with the server action.
        return new AutomationStateResponse(
                response.getMessageId(),
                response.getResponseCode(),
                serverAction
        );
    }
}
