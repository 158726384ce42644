/*
 * Carries an array of Tour as the body, or an error, for tour-list requests, and keeps an int
 * target id from the caller in every form.
 */
package cc.zenbefen.client.protocol.response.tracking;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.tracking.Tour;

public class TourListResponse extends BodyServerResponse<Tour[]> {

    private final int targetId;

    public TourListResponse(int messageId, short statusCode, short command, int targetId) {
        super(messageId, statusCode, command);
        this.targetId = targetId;
    }

    public int getTargetId() {
        return targetId;
    }

    /**
     * Like the order body forms, passes a fixed 200 before statusCode and the Tour array to the
     * superclass.
     */
    public TourListResponse(int messageId, short statusCode, Tour[] body, int targetId) {
        super(messageId, (short) 200, statusCode, body);
        this.targetId = targetId;
    }

    public TourListResponse(int messageId, short statusCode, short command, String errorMessage, int targetId) {
        super(messageId, statusCode, command, errorMessage, null);
        this.targetId = targetId;
    }

}
