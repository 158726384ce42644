/*
 * Maps replies for one organization into OrganizationResponse objects. Every path attaches the org
 * id given at construction. A JSON body is read as an Organization; a parse failure gives code -2,
 * error payloads give their code or -1, and replies without a body give their status code.
 */
package client.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse;
import cc.zenbefen.model.core.organization.Organization;

public class OrganizationHandler extends JsonBodyOperator implements ErrorResponseParser {
    /**
     * All four response-building methods read this field; neither parseError nor parseResponse
     * takes an org id argument.
     */
    private final short orgId;

    public OrganizationHandler(short orgId) {
        this.orgId = orgId;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException exception, ServerAction action) {
        // Constructor order here is message id, code, org id, while buildResponse uses message id,
        // org id, organization.
        return new OrganizationResponse(response.getMessageId(), (short) -2, orgId);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object result, ServerAction action) {
        return buildResponse(response, (Organization) result, action);
    }

    protected ServerResponse buildResponse(ResponseWithBody response, Organization result, ServerAction action) {
        return new OrganizationResponse(response.getMessageId(), orgId, result);
    }

    @Override
    protected Class getBodyClass() {
        return Organization.class;
    }

    @Override
    public ServerResponse parseError(final cc.zenbefen.client.protocol.Error error, final int messageId, final short responseCode, final ServerAction action) {
        return new OrganizationResponse(messageId, (error == null) ? -1 : error.getCode(), orgId, (error == null) ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(final Response response, final short responseCode, final ServerAction action) {
        // The short argument is ignored; the status comes from the response itself.
        return new OrganizationResponse(response.getMessageId(), response.getResponseCode(), orgId);
    }
}
