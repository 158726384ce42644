/*
 * Carries a single Order body, or an error, for order requests, and stores the order id the caller
 * supplies in every form.
 */
package cc.zenbefen.client.protocol.response.tracking;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.tracking.Order;

public class OrderResponse extends BodyServerResponse<Order> {

    private final long orderId;

    public OrderResponse(int messageId, short statusCode, short command, long orderId) {
        super(messageId, statusCode, command);
        this.orderId = orderId;
    }

    public long getOrderId() {
        return orderId;
    }

    /**
     * Body form: a fixed 200 goes up as the second argument, followed by statusCode and the Order.
     */
    public OrderResponse(int messageId, short statusCode, Order body, long orderId) {
        super(messageId, (short) 200, statusCode, body);
        this.orderId = orderId;
    }

    public OrderResponse(int messageId, short statusCode, short command, String errorMessage, long orderId) {
        super(messageId, statusCode, command, errorMessage, null);
        this.orderId = orderId;
    }

}
