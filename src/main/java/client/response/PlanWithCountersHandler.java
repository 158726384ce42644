/*
 * Converts replies carrying a plan with its counters into PlanWithCountersResponse objects. A JSON
 * body is read as one PlanWithCountersDTO; a parse failure yields code -2, an error payload yields
 * its code or -1, and a reply without a body yields its status code. No org id is involved.
 */
package client.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.dto.PlanWithCountersDTO;
import cc.zenbefen.client.protocol.response.organization.PlanWithCountersResponse;

public class PlanWithCountersHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException exception, ServerAction action) {
        // The exception is dropped; callers see only code -2.
        return new PlanWithCountersResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object result, ServerAction action) {
        // The cast matches getBodyClass(); any other object type throws ClassCastException.
        return buildResponse(response, (PlanWithCountersDTO) result, action);
    }

    protected ServerResponse buildResponse(ResponseWithBody response, PlanWithCountersDTO result, ServerAction action) {
        return new PlanWithCountersResponse(response.getMessageId(), result);
    }

    @Override
    protected Class getBodyClass() {
        return PlanWithCountersDTO.class;
    }

    @Override
    public ServerResponse parseError(final cc.zenbefen.client.protocol.Error error, final int messageId, final short responseCode, final ServerAction action) {
        // A null error gives -1 and a null message; responseCode is unused.
        return new PlanWithCountersResponse(messageId, (error == null) ? -1 : error.getCode(), (error == null) ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(final Response response, final short orgId, final ServerAction action) {
        // orgId is ignored; only the message id and status remain.
        return new PlanWithCountersResponse(response.getMessageId(), response.getResponseCode());
    }
}
