/*
 * Maps replies for a single client into ClientResponse objects tagged with an organization id. The
 * JSON body is read as one Client; a parse failure gives code -2, an error payload gives its own
 * code or -1, and a reply without a body gives its status code.
 */
package client.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.ClientResponse;
import cc.zenbefen.model.core.business.Client;

public class ClientResponseHandler extends JsonBodyOperator implements ErrorResponseParser {
    /**
     * Org id fixed at construction; only the body-parsing paths use it.
     */
    private final short orgId;

    public ClientResponseHandler(short orgId) {
        this.orgId = orgId;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException exception, ServerAction action) {
        return new ClientResponse(orgId, response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object result, ServerAction action) {
        return buildResponse(response, (Client) result, action);
    }

    protected ServerResponse buildResponse(ResponseWithBody response, Client result, ServerAction action) {
        return new ClientResponse(orgId, response.getMessageId(), result);
    }

    @Override
    protected Class getBodyClass() {
        return Client.class;
    }

    /**
     * The short parameter named orgId, not the field, becomes the response's org id here, so it is
     * whatever the caller passes in that position.
     */
    @Override
    public ServerResponse parseError(final cc.zenbefen.client.protocol.Error error, final int messageId, final short orgId, final ServerAction action) {
        return new ClientResponse(orgId, messageId, (error == null) ? -1 : error.getCode(), (error == null) ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(final Response response, final short orgId, final ServerAction action) {
        // Like parseError, this takes the org id from its argument rather than the field.
        return new ClientResponse(orgId, response.getMessageId(), response.getResponseCode());
    }
}
