/*
 * Turns each outcome of a register request into a RegisterResponse tagged with the requestType
 * given at construction. A parsed body maps to status 200, an error to its code and message, and a
 * bare response to its own response code.
 */
package app.login;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ErrorResponseParser;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.user.RegisterResponse;

import com.google.gson.Gson;

public class RegisterResponseFactory implements BodyResponseParser, ErrorResponseParser {

    private final short requestType;

    public RegisterResponseFactory(short requestType) {
        this.requestType = requestType;
    }

    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction savedAction) {
        return new RegisterResponse(response.getMessageId(), (short) 200, requestType);
    }

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short responseCode, ServerAction savedAction) {
        // A null error yields code -1 and no message; the responseCode argument is not used here.
        return new RegisterResponse(messageId, error == null ? -1 : error.getCode(), requestType, error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short responseCode, ServerAction savedAction) {
        return new RegisterResponse(response.getMessageId(), response.getResponseCode(), requestType);
    }
}
