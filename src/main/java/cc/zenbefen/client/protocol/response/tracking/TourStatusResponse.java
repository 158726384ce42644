/*
 * Reports the status or error of a tour status change, tagged with Action.CHANGE_TOUR_STATUS, with
 * no body. It keeps the tour id and start flag the caller passes.
 */
package cc.zenbefen.client.protocol.response.tracking;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;

public class TourStatusResponse extends AbstractErrorServerResponse {

    private final long tourId;
    /**
     * The flag as given by the caller; the class itself does not interpret it.
     */
    private final boolean start;

    public TourStatusResponse(int messageId, short statusCode, long tourId, boolean start) {
        super(messageId, statusCode, Action.CHANGE_TOUR_STATUS);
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
        super(messageId, statusCode, Action.CHANGE_TOUR_STATUS, message);
        this.tourId = tourId;
        this.start = start;
    }
}
