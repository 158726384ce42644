/*
 * Carries a single Tour body, or an error, for tour requests; the tour id from the caller is
 * stored in each of the three forms.
 */
package cc.zenbefen.client.protocol.response.tracking;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.tracking.Tour;

public class TourResponse extends BodyServerResponse<Tour> {

    private final long tourId;

    public TourResponse(int messageId, short statusCode, short command, long tourId) {
        super(messageId, statusCode, command);
        this.tourId = tourId;
    }

    public long getTourId() {
        return tourId;
    }

    /**
     * Body form: statusCode and the Tour go up directly, with no command argument.
     */
    public TourResponse(int messageId, short statusCode, Tour body, long tourId) {
        super(messageId, statusCode, body);
        this.tourId = tourId;
    }

    public TourResponse(int messageId, short statusCode, short command, String errorMessage, long tourId) {
        super(messageId, statusCode, command, errorMessage, null);
        this.tourId = tourId;
    }
}
