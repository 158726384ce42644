/*
 * Reports the outcome of commenting on a destination, tagged with Action.COMMENT_ON_DESTINATION,
 * with no body. It stores the device id and destination id given by the caller in both the status
 * form and the error-message form.
 */
package cc.zenbefen.client.protocol.response.tracking;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;

public class CommentOnDestinationResponse extends AbstractErrorServerResponse {

    private final int deviceId;
    private final long destinationId;

    public CommentOnDestinationResponse(int messageId, short statusCode, int deviceId, long destinationId) {
        super(messageId, statusCode, Action.COMMENT_ON_DESTINATION);
        this.deviceId = deviceId;
        this.destinationId = destinationId;
    }

    public long getDestinationId() {
        return destinationId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Keeps the same fields as the status form and passes the message up to the superclass.
     */
    public CommentOnDestinationResponse(int messageId, short statusCode, String message, int deviceId, long destinationId) {
        super(messageId, statusCode, Action.COMMENT_ON_DESTINATION, message);
        this.deviceId = deviceId;
        this.destinationId = destinationId;
    }
}
