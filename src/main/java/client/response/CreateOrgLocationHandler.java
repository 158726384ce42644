/*
 * Converts replies to a location-creation request into CreateOrgLocationResponse objects. A JSON
 * body is read as the created OrgLocation, and a body that fails to parse gives code -2. An error
 * payload gives its code or -1, and a reply without a body gives its status code; no organization
 * id is kept.
 */
package client.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.CreateOrgLocationResponse;
import cc.zenbefen.model.core.organization.OrgLocation;

public class CreateOrgLocationHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException exception, ServerAction action) {
        return new CreateOrgLocationResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object result, ServerAction action) {
        // The cast matches the class returned by getBodyClass(); any other object type throws
        // ClassCastException.
        return buildResponse(response, (OrgLocation) result, action);
    }

    protected ServerResponse buildResponse(ResponseWithBody response, OrgLocation result, ServerAction action) {
        return new CreateOrgLocationResponse(response.getMessageId(), result);
    }

    @Override
    protected Class getBodyClass() {
        return OrgLocation.class;
    }

    @Override
    public ServerResponse parseError(final cc.zenbefen.client.protocol.Error error, final int messageId, final short responseCode, final ServerAction action) {
        // A null error maps to code -1 and a null message; responseCode is unused.
        return new CreateOrgLocationResponse(messageId, (error == null) ? -1 : error.getCode(), (error == null) ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(final Response response, final short orgId, final ServerAction action) {
        // Only the message id and status code are kept.
        return new CreateOrgLocationResponse(response.getMessageId(), response.getResponseCode());
    }
}
