/*
 * Builds OrganizationUsersResponse objects for an organization's user list. The JSON body is read
 * as a UserInfo array through a Gson TypeToken. Every path attaches the organization id that
 * GetOrganizationUsersAction.getOrganizationId derives from the originating action, since there is
 * no constructor field. A parse failure gives code -2, and error payloads give their code or -1.
 */
package client.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.organization.GetOrganizationUsersAction;
import cc.zenbefen.client.protocol.response.organization.OrganizationUsersResponse;
import cc.zenbefen.model.core.organization.UserInfo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrganizationUsersHandler extends JsonTypeOperator implements ErrorResponseParser {
    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException exception, ServerAction action) {
        return new OrganizationUsersResponse(response.getMessageId(), (short) -2, GetOrganizationUsersAction.getOrganizationId(action));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object result, ServerAction action) {
        // Throws ClassCastException unless the parsed object is a UserInfo array.
        return buildResponse(response, (UserInfo[]) result, action);
    }

    protected ServerResponse buildResponse(ResponseWithBody response, UserInfo[] result, ServerAction action) {
        return new OrganizationUsersResponse(response.getMessageId(), result, GetOrganizationUsersAction.getOrganizationId(action));
    }

    @Override
    protected Type getBodyType() {
        // The anonymous subclass lets Gson keep the UserInfo[] type at runtime.
        return new TypeToken<UserInfo[]>() {
        }.getType();
    }

    @Override
    public ServerResponse parseError(final cc.zenbefen.client.protocol.Error error, final int messageId, final short responseCode, final ServerAction action) {
        // A null error gives -1 and a null message; the responseCode argument is unused.
        return new OrganizationUsersResponse(messageId, (error == null) ? -1 : error.getCode(), (error == null) ? null : error.getMessage(), GetOrganizationUsersAction.getOrganizationId(action));
    }

    @Override
    public ServerResponse parseResponse(final Response response, final short orgId, final ServerAction action) {
        // The orgId argument is ignored in favor of the id taken from the action.
        return new OrganizationUsersResponse(response.getMessageId(), response.getResponseCode(), GetOrganizationUsersAction.getOrganizationId(action));
    }
}
