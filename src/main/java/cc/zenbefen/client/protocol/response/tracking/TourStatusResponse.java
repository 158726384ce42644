package cc.zenbefen.client.protocol.response.tracking;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;

/**
 * No body, only a status or a message. tourId and the start flag are carried so the caller knows
 * which tour and which change the reply concerns.
 */
public class TourStatusResponse extends AbstractErrorServerResponse {

    private final long tourId;
    private final boolean start;

    public TourStatusResponse(int messageId, short statusCode, long tourId, boolean start) {
        super(messageId, statusCode, (short) 36);
        this.tourId = tourId;
        this.start = start;
    }

    public long getTourId() {
        return tourId;
    }

    public boolean isStart() {
        return start;
    }

    public TourStatusResponse(int messageId, short statusCode, String message, long tourId, boolean start) {
        super(messageId, statusCode, (short) 36, message);
        this.tourId = tourId;
        this.start = start;
    }
}
