/*
 * Checks a pin against zero and a max value against the pin count fixed at construction.
 */
package app.websocket;

public final class RangeChecker {
    private final int defaultPinsCount;

    public RangeChecker(int defaultPinsCount) {
        this.defaultPinsCount = defaultPinsCount;
    }

    public final boolean isInRange(short pin, int maxValue) {
        return maxValue < defaultPinsCount && pin >= 0;
    }
}
