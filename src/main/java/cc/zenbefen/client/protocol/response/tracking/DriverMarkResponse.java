/*
 * Answers a request to set a driver mark on a destination, tagged with Action.SET_DRIVER_MARK.
 * Three constructors cover status only, a Tour body, and an error message with a null body. Each
 * one keeps the device id, destination id and mark the caller passes.
 */
package cc.zenbefen.client.protocol.response.tracking;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.tracking.Tour;
import cc.zenbefen.model.core.tracking.enums.DriverMark;

public class DriverMarkResponse extends BodyServerResponse<Tour> {

    private final int deviceId;
    private final long destinationId;
    /**
     * The mark as passed in by the caller; it is not read from the Tour body.
     */
    private final DriverMark driverMark;

    public DriverMarkResponse(int messageId, short statusCode, int deviceId, long destinationId, DriverMark driverMark) {
        super(messageId, statusCode, Action.SET_DRIVER_MARK);
        this.deviceId = deviceId;
        this.destinationId = destinationId;
        this.driverMark = driverMark;
    }

    public long getDestinationId() {
        return destinationId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public DriverMark getDriverMark() {
        return driverMark;
    }

    /**
     * Body form: has no status-code parameter, so messageId, the action and the Tour are what go
     * to the superclass.
     */
    public DriverMarkResponse(int messageId, Tour body, int deviceId, long destinationId, DriverMark driverMark) {
        super(messageId, Action.SET_DRIVER_MARK, body);
        this.deviceId = deviceId;
        this.destinationId = destinationId;
        this.driverMark = driverMark;
    }

    public DriverMarkResponse(int messageId, short statusCode, String errorMessage, int deviceId, long destinationId, DriverMark driverMark) {
        super(messageId, statusCode, Action.SET_DRIVER_MARK, errorMessage, null);
        this.deviceId = deviceId;
        this.destinationId = destinationId;
        this.driverMark = driverMark;
    }
}
