/*
 * Maps replies about a user's role to UserRoleResponse values. A JSON body read as a Role is
 * wrapped directly, a failure while reading it becomes code -2, and error or bodiless replies keep
 * their codes.
 */
package app.login;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.user.UserRoleResponse;
import cc.zenbefen.model.core.permissions.Role;

public class UserRoleResponseFactory extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    protected Class<Role> getBodyClass() {
        return Role.class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object body, ServerAction savedAction) {
        // The cast relies on the body matching Role.class from getBodyClass. buildRoleResponse is
        // protected, so a subclass can change the wrapping.
        return buildRoleResponse(response, (Role) body, savedAction);
    }

    protected ServerResponse buildRoleResponse(ResponseWithBody response, Role role, ServerAction savedAction) {
        return new UserRoleResponse(response.getMessageId(), role);
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction savedAction) {
        return new UserRoleResponse(response.getMessageId(), (short) -2);
    }

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short responseCode, ServerAction savedAction) {
        // Null error details produce code -1 with a null message; responseCode and savedAction are
        // ignored.
        return new UserRoleResponse(messageId, error == null ? -1 : error.getCode(), error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short responseCode, ServerAction savedAction) {
        return new UserRoleResponse(response.getMessageId(), response.getResponseCode());
    }
}
