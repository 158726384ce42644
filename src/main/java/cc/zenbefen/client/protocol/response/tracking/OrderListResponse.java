/*
 * Carries an array of Order as the body, or an error, for order-list requests; the caller-supplied
 * target id is stored in all three forms.
 */
package cc.zenbefen.client.protocol.response.tracking;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.tracking.Order;

public class OrderListResponse extends BodyServerResponse<Order[]> {

    private final long targetId;

    public OrderListResponse(int messageId, short statusCode, short command, long targetId) {
        super(messageId, statusCode, command);
        this.targetId = targetId;
    }

    public long getTargetId() {
        return targetId;
    }

    /**
     * Passes a fixed 200 ahead of the statusCode argument, then the body, to the superclass.
     */
    public OrderListResponse(int messageId, short statusCode, Order[] body, long targetId) {
        super(messageId, (short) 200, statusCode, body);
        this.targetId = targetId;
    }

    public OrderListResponse(int messageId, short statusCode, short command, String errorMessage, long targetId) {
        super(messageId, statusCode, command, errorMessage, null);
        this.targetId = targetId;
    }

}
