// Stand-in for Mapbox Common (com.mapbox.common), for this app's build: the telemetry state; this build collects no telemetry events.
package com.mapbox.common;

public final class TelemetryUtils {

    private TelemetryUtils() {
    }

    /** Whether telemetry events are collected: never, here. */
    public static boolean getEventsCollectionState() {
        return false;
    }
}
