/*
 * Turns server replies to a user-info request into UserInfoResponse objects along four paths: an
 * error reply, a reply without a body, a body decoded as UserInfo, and a body that failed to
 * decode. getBodyClass names UserInfo as the body type. onParsed then receives the decoded body,
 * and onParseError receives the exception when decoding fails. Each path keeps the message id so
 * the response can be matched to its request.
 */
package client.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.UserInfoResponse;
import cc.zenbefen.model.core.organization.UserInfo;

public class UserInfoServerResponse extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId,
                                     short responseCode, ServerAction serverAction) {
        // A null error still produces a response, with code -1 and no message; otherwise the
        // error's own code and message are copied.
        return new UserInfoResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response,
                                        short responseCode, ServerAction serverAction) {
        // A reply without a body carries only the message id and the server's response code.
        return new UserInfoResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Class getBodyClass() {
        return UserInfo.class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object body, ServerAction serverAction) {
        return createUserInfoResponse(response, (UserInfo) body, serverAction);
    }

    protected ServerResponse createUserInfoResponse(ResponseWithBody response, UserInfo userInfo, ServerAction serverAction) {
        // The success response is built from the message id and the decoded UserInfo only.
        return new UserInfoResponse(response.getMessageId(), userInfo);
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction serverAction) {
        // A decoding failure maps to code -2, which is kept apart from the -1 used for a missing
        // error object; the exception itself is not passed on.
        return new UserInfoResponse(response.getMessageId(), (short) -2);
    }

}
