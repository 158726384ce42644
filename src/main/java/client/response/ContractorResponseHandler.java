/*
 * Maps replies for one contractor into ContractorResponse objects carrying an organization id. A
 * JSON body is read as a Contractor; a parse failure gives code -2, an error payload gives its
 * code or -1, and a reply without a body gives its status code.
 */
package client.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.ContractorResponse;
import cc.zenbefen.model.core.business.Contractor;

public class ContractorResponseHandler extends JsonBodyOperator implements ErrorResponseParser {
    /**
     * Org id given at construction, used by onParseError and buildResponse.
     */
    private final short orgId;

    public ContractorResponseHandler(short orgId) {
        this.orgId = orgId;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException exception, ServerAction action) {
        // Argument order differs between constructors: here the code precedes orgId, while
        // buildResponse passes orgId before the parsed Contractor.
        return new ContractorResponse(response.getMessageId(), (short) -2, orgId);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object result, ServerAction action) {
        return buildResponse(response, (Contractor) result, action);
    }

    protected ServerResponse buildResponse(ResponseWithBody response, Contractor result, ServerAction action) {
        return new ContractorResponse(response.getMessageId(), orgId, result);
    }

    @Override
    protected Class getBodyClass() {
        return Contractor.class;
    }

    @Override
    public ServerResponse parseError(final cc.zenbefen.client.protocol.Error error, final int messageId, final short orgId, final ServerAction action) {
        // The org id here is the method's short argument, which shadows the field.
        return new ContractorResponse(messageId, (error == null) ? -1 : error.getCode(), orgId, (error == null) ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(final Response response, final short orgId, final ServerAction action) {
        // parseResponse likewise uses its own orgId argument.
        return new ContractorResponse(response.getMessageId(), response.getResponseCode(), orgId);
    }
}
