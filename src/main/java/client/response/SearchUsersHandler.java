/*
 * Maps replies to a user search into SearchUsersResponse objects. Each path echoes the query and
 * offset read from the originating action, falling back to null and 0 when the action is null. A
 * parse failure gives code -2, error payloads give their code or -1, and replies without a body
 * give their status code.
 */
package client.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.user.SearchUsersAction;
import cc.zenbefen.client.protocol.dto.UserSearchDTO;
import cc.zenbefen.client.protocol.response.user.SearchUsersResponse;

public class SearchUsersHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException exception, ServerAction action) {
        // A non-null action that is not a SearchUsersAction throws ClassCastException here, and
        // likewise in every other method that reads the query and offset.
        return new SearchUsersResponse(response.getMessageId(), (short) -2, (action == null) ? null : ((SearchUsersAction) action).getQuery(), (action == null) ? 0 : ((SearchUsersAction) action).getOffset());
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object result, ServerAction action) {
        // The cast assumes the parsed object is a UserSearchHolder.
        return buildResponse(response, (UserSearchHolder) result, action);
    }

    protected ServerResponse buildResponse(ResponseWithBody response, UserSearchHolder result, ServerAction action) {
        UserSearchDTO[] users = UserSearchHolder.toUserSearchDtos(result);
        // Query and offset come from the action exactly as in the error paths.
        return new SearchUsersResponse(response.getMessageId(), users, (action == null) ? null : ((SearchUsersAction) action).getQuery(), (action == null) ? 0 : ((SearchUsersAction) action).getOffset());
    }

    @Override
    protected Class getBodyClass() {
        return UserSearchHolder.class;
    }

    @Override
    public ServerResponse parseError(final cc.zenbefen.client.protocol.Error error, final int messageId, final short responseCode, final ServerAction action) {
        // Argument order is message id, code, message, query, offset; a null error gives code -1
        // and a null message.
        return new SearchUsersResponse(messageId, (error == null) ? -1 : error.getCode(), (error == null) ? null : error.getMessage(), (action == null) ? null : ((SearchUsersAction) action).getQuery(), (action == null) ? 0 : ((SearchUsersAction) action).getOffset());
    }

    @Override
    public ServerResponse parseResponse(final Response response, final short orgId, final ServerAction action) {
        // The orgId argument is ignored; the status comes from the response.
        return new SearchUsersResponse(response.getMessageId(), response.getResponseCode(), (action == null) ? null : ((SearchUsersAction) action).getQuery(), (action == null) ? 0 : ((SearchUsersAction) action).getOffset());
    }

    abstract static class UserSearchHolder {
        // The type has no implementations, so there is never anything to read.
        static UserSearchDTO[] toUserSearchDtos(final UserSearchHolder user) {
            throw null;
        }
    }
}
