/*
 * Maps user-account replies to UserAccountResponse values. A JSON body handled through
 * JsonBodyOperator as an Account is wrapped together with the requestType, a failure while reading
 * it gives code -2, and error or bodiless replies carry their own codes. buildAccountResponse is
 * protected, so a subclass can change how the Account is wrapped.
 */
package app.login;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.user.UserAccountResponse;
import cc.zenbefen.model.core.Account;

public class UserAccountResponseFactory extends JsonBodyOperator implements ErrorResponseParser {

    private final short requestType;

    public UserAccountResponseFactory(short requestType) {
        this.requestType = requestType;
    }

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short responseCode, ServerAction savedAction) {
        // A null error yields code -1 and no message. Here the third argument is responseCode
        // rather than requestType.
        return new UserAccountResponse(messageId, error == null ? -1 : error.getCode(), responseCode, error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short responseCode, ServerAction savedAction) {
        return new UserAccountResponse(response.getMessageId(), response.getResponseCode(), requestType);
    }

    @Override
    protected Class<Account> getBodyClass() {
        return Account.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction savedAction) {
        return new UserAccountResponse(response.getMessageId(), (short) -2, requestType);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object body, ServerAction savedAction) {
        // The cast assumes the body is an instance of the class that getBodyClass returns.
        return buildAccountResponse(response, (Account) body, savedAction);
    }

    protected ServerResponse buildAccountResponse(ResponseWithBody response, Account account, ServerAction savedAction) {
        return new UserAccountResponse(response.getMessageId(), requestType, account);
    }
}
