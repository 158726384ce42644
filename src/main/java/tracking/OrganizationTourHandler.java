/*
 * Builds TourResponse objects for one organization tour from server replies, stamping each with
 * the fixed code 31 instead of the code argument, and with the tour id read from the action.
 * getBodyClass names Tour as the body. onParsed casts the decoded body and hands it to
 * createResponseWithBody, while onParseError, parseError and parseResponse build responses without
 * a tour.
 */
package tracking;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.tracking.GetOrganizationTourAction;
import cc.zenbefen.client.protocol.response.tracking.TourResponse;
import cc.zenbefen.model.core.tracking.Tour;

public class OrganizationTourHandler extends JsonBodyOperator implements ErrorResponseParser {
    @Override
    public ServerResponse parseError(Error error, int msgId, short code, ServerAction action) {
        // A null error falls back to code -1 and a null message rather than failing.
        return new TourResponse(msgId,
                error == null ? (short) -1 : error.getCode(),
                (short) 31,
                error == null ? null : error.getMessage(),
                GetOrganizationTourAction.getTourId(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short code, ServerAction action) {
        // There is no null fallback here, so response must be non-null.
        return new TourResponse(
                response.getMessageId(), response.getResponseCode(),
                (short) 31,
                GetOrganizationTourAction.getTourId(action));
    }

    @Override
    protected Class getBodyClass() {
        // A single Tour rather than the Tour[] used by the list handlers.
        return Tour.class;
    }

    @Override
    protected ServerResponse onParseError(
            ResponseWithBody response, RuntimeException e, ServerAction action) {
        // Decoding failure is reported as code -2; the exception e is not carried into the
        // response.
        return new TourResponse(response.getMessageId(),
                (short) -2,
                (short) 31,
                GetOrganizationTourAction.getTourId(action));
    }

    @Override
    protected ServerResponse onParsed(
            ResponseWithBody response, Object body, ServerAction action) {
        // The cast holds only if the body was decoded as the Tour class from getBodyClass.
        return createResponseWithBody(response, (Tour) body, action);
    }

    protected ServerResponse createResponseWithBody(
            ResponseWithBody response, Tour body, ServerAction action) {
        return new TourResponse(response.getMessageId(), (short) 31, body,
                GetOrganizationTourAction.getTourId(action));
    }
}
