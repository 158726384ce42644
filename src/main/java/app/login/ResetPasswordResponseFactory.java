/*
 * Builds a ResetPasswordResponse for each outcome of a password-reset request, carrying the type
 * taken from the saved action. A parsed body is reported as status 200, an error as its code and
 * message, and a bare response with its own response code.
 */
package app.login;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ErrorResponseParser;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.user.ResetPasswordAction;
import cc.zenbefen.client.protocol.response.user.ResetPasswordResponse;

import com.google.gson.Gson;

public class ResetPasswordResponseFactory implements BodyResponseParser, ErrorResponseParser {

    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction savedAction) {
        // Only a ResetPasswordAction carries a type. Any other saved action gives 0, including
        // null, because instanceof is false for null.
        var type = savedAction instanceof ResetPasswordAction action ? action.getType() : 0;
        return new ResetPasswordResponse(response.getMessageId(), (short) 200, type);
    }

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short responseCode, ServerAction savedAction) {
        var type = savedAction instanceof ResetPasswordAction action ? action.getType() : 0;
        // Missing error details give code -1 and a null message.
        return new ResetPasswordResponse(messageId, error == null ? -1 : error.getCode(), type, error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short responseCode, ServerAction savedAction) {
        var type = savedAction instanceof ResetPasswordAction action ? action.getType() : 0;
        return new ResetPasswordResponse(response.getMessageId(), response.getResponseCode(), type);
    }
}
