package app.zenbefen.response;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ErrorResponseParser;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.ErrorServerResponse;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

import com.google.gson.Gson;

/**
 * For requests whose answer is only success or failure (command 51, update faces): a reply with a
 * body counts as success, an error packet keeps its code and message.
 */
public class DefaultResponseHandler implements BodyResponseParser, ErrorResponseParser {

    @Override
    public ServerResponse parse(ResponseWithBody bodyResponse, Gson gson, ServerAction action) {
        return ServerResponse.obtain(bodyResponse.getMessageId(), ServerResponse.OK, bodyResponse.getActionId());
    }

    @Override
    public ServerResponse parseResponse(Response response, short actionId, ServerAction action) {
        return ServerResponse.obtain(response.getMessageId(), response.getResponseCode(), actionId);
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short actionId, ServerAction action) {
        if (error == null) {
            return ServerResponse.obtain(messageId, ServerResponse.UNKNOWN, actionId);
        }
        return ErrorServerResponse.obtain(messageId, error.getCode(), actionId, error.getMessage());
    }
}
