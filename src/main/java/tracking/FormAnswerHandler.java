/*
 * Builds FormAnswerResponse objects from server replies to a form-values action. Each carries the
 * order id and device id read back from the action. This handler does not stamp a fixed code:
 * parseError and parseResponse forward the code argument, while onParseError and
 * createResponseWithBody use the action id from the response itself. getBodyClass names
 * FormAnswerDTO as the single-object body, and onParsed casts the decoded body to it before
 * passing it on.
 */
package tracking;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.tracking.AbstractFormValuesAction;
import cc.zenbefen.client.protocol.dto.FormAnswerDTO;
import cc.zenbefen.client.protocol.response.tracking.FormAnswerResponse;

public class FormAnswerHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(Error error, int msgId, short code, ServerAction action) {
        // A null error falls back to code -1 and a null message; the caller's code is passed
        // through unchanged.
        return new FormAnswerResponse(msgId,
                error == null ? (short) -1 : error.getCode(),
                code,
                error == null ? null : error.getMessage(),
                AbstractFormValuesAction.getOrderId(action),
                AbstractFormValuesAction.getDeviceId(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short code, ServerAction action) {
        // There is no null check here, so response must be non-null.
        return new FormAnswerResponse(
                response.getMessageId(), response.getResponseCode(),
                code,
                AbstractFormValuesAction.getOrderId(action),
                AbstractFormValuesAction.getDeviceId(action));
    }

    @Override
    protected Class getBodyClass() {
        // A single object rather than an array, so no TypeToken is needed as it is in the list
        // handlers.
        return FormAnswerDTO.class;
    }

    @Override
    protected ServerResponse onParseError(
            ResponseWithBody response, RuntimeException e, ServerAction action) {
        // Decoding failure is reported as code -2, keyed by the response's own action id rather
        // than a passed-in code; e is dropped.
        return new FormAnswerResponse(response.getMessageId(),
                (short) -2,
                response.getActionId(),
                AbstractFormValuesAction.getOrderId(action),
                AbstractFormValuesAction.getDeviceId(action));
    }

    @Override
    protected ServerResponse onParsed(
            ResponseWithBody response, Object body, ServerAction action) {
        // The cast holds only if the body was decoded as the FormAnswerDTO class from
        // getBodyClass.
        return createResponseWithBody(response, (FormAnswerDTO) body, action);
    }

    protected ServerResponse createResponseWithBody(
            ResponseWithBody response, FormAnswerDTO body, ServerAction action) {
        return new FormAnswerResponse(response.getMessageId(), response.getActionId(), body,
                AbstractFormValuesAction.getOrderId(action),
                AbstractFormValuesAction.getDeviceId(action));
    }
}
