/*
 * Builds FormResponse objects for a single form from server replies, stamping each with the fixed
 * code 35 instead of the code argument, and with the form id read from the action. getBodyClass
 * names Form as the body. onParsed casts the decoded body and hands it to createResponseWithBody,
 * while onParseError, parseError and parseResponse build responses without a body.
 */
package tracking;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.tracking.GetFormAction;
import cc.zenbefen.client.protocol.response.tracking.FormResponse;
import cc.zenbefen.model.core.tracking.form.Form;

public class FormHandler extends JsonBodyOperator implements ErrorResponseParser {
    @Override
    public ServerResponse parseError(Error error, int msgId, short code, ServerAction action) {
        // A null error falls back to code -1 and a null message rather than failing.
        return new FormResponse(msgId,
                error == null ? (short) -1 : error.getCode(),
                (short) 35,
                error == null ? null : error.getMessage(),
                GetFormAction.getFormId(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short code, ServerAction action) {
        // There is no null fallback here, so response must be non-null.
        return new FormResponse(
                response.getMessageId(), response.getResponseCode(),
                (short) 35,
                GetFormAction.getFormId(action));
    }

    @Override
    protected Class getBodyClass() {
        // A single object rather than an array, so a plain Class is enough.
        return Form.class;
    }

    @Override
    protected ServerResponse onParseError(
            ResponseWithBody response, RuntimeException e, ServerAction action) {
        // Decoding failure is reported as code -2; the exception e is not carried into the
        // response.
        return new FormResponse(response.getMessageId(),
                (short) -2,
                (short) 35,
                GetFormAction.getFormId(action));
    }

    @Override
    protected ServerResponse onParsed(
            ResponseWithBody response, Object body, ServerAction action) {
        // The cast holds only if the body was decoded as the Form class from getBodyClass.
        return createResponseWithBody(response, (Form) body, action);
    }

    protected ServerResponse createResponseWithBody(
            ResponseWithBody response, Form body, ServerAction action) {
        return new FormResponse(response.getMessageId(),
                (short) 35, body,
                GetFormAction.getFormId(action));
    }
}
