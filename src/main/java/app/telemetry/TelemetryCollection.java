/*
 * Reports the global Mapbox events-collection state from TelemetryUtils, whatever MapTelemetry is
 * passed.
 */
package app.telemetry;

import com.mapbox.common.TelemetryUtils;
import com.mapbox.maps.module.MapTelemetry;

public abstract class TelemetryCollection {
    
    public static boolean isEventsCollectionEnabled(MapTelemetry mapTelemetry) {
        return TelemetryUtils.getEventsCollectionState();
    }
}
