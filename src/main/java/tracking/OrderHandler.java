/*
 * Builds OrderResponse objects for a single order from server replies. getBodyClass names Order as
 * the body. onParsed casts the decoded body and hands it to createResponseWithBody, while
 * onParseError, parseError and parseResponse produce responses that carry no order.
 */
package tracking;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.tracking.GetOrderAction;
import cc.zenbefen.client.protocol.response.tracking.OrderResponse;
import cc.zenbefen.model.core.tracking.Order;

/**
 * Every path uses the fixed code 39 (GET_ORDER) and the order id from the action, whatever code
 * is passed in.
 */
public class OrderHandler extends JsonBodyOperator implements ErrorResponseParser {
    @Override
    public ServerResponse parseError(Error error, int msgId, short code, ServerAction action) {
        // A null error falls back to code -1 and a null message rather than failing.
        return new OrderResponse(msgId,
                error == null ? (short) -1 : error.getCode(),
                (short) 39,
                error == null ? null : error.getMessage(),
                GetOrderAction.getOrderId(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short code, ServerAction action) {
        // There is no null fallback here, so response must be non-null.
        return new OrderResponse(
                response.getMessageId(), response.getResponseCode(),
                (short) 39,
                GetOrderAction.getOrderId(action));
    }

    @Override
    protected Class getBodyClass() {
        // A single object rather than an array, so a plain Class is enough.
        return Order.class;
    }

    @Override
    protected ServerResponse onParseError(
            ResponseWithBody response, RuntimeException e, ServerAction action) {
        // Decoding failure is reported as code -2; the exception e is not carried into the
        // response.
        return new OrderResponse(response.getMessageId(),
                (short) -2,
                (short) 39,
                GetOrderAction.getOrderId(action));
    }

    @Override
    protected ServerResponse onParsed(
            ResponseWithBody response, Object body, ServerAction action) {
        // The cast holds only if the body was decoded as the Order class from getBodyClass.
        return createResponseWithBody(response, (Order) body, action);
    }

    /**
     * Protected and non-final, so a subclass can override how the decoded order becomes a
     * response.
     */
    protected ServerResponse createResponseWithBody(
            ResponseWithBody response, Order body, ServerAction action) {
        return new OrderResponse(response.getMessageId(),
                (short) 39, body,
                GetOrderAction.getOrderId(action));
    }
}
