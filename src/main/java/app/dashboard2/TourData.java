/*
 * Immutable value pairing a device id with a tour id; equality and hashing use both fields, so it
 * can serve as a map or set key, while only the tour id has a getter.
 */
package app.dashboard2;

final class TourData {

    private final int deviceId;

    private final long tourId;

    public TourData(int deviceId, long tourId) {
        this.deviceId = deviceId;
        this.tourId = tourId;
    }

    public final long getTourId() {
        return tourId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TourData)) {
            return false;
        } else {
            TourData tourData = (TourData) other;
            return this.deviceId != tourData.deviceId
                    ? false
                    : this.tourId == tourData.tourId;
        }
    }

    @Override
    public int hashCode() {
        // Combines both fields; for deviceId 2 and tourId 5 this is 2 * 31 + Long.hashCode(5) = 62
        // + 5 = 67.
        return deviceId * 31 + Long.hashCode(tourId);
    }

    @Override
    public String toString() {
        return "TourData(deviceId=" + deviceId + ", tourId=" + tourId + ")";
    }
}
