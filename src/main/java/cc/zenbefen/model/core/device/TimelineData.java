/*
 * Holds critical, warning and resolved counts plus an event array. After gsonfire deserializes it,
 * postProcessGson drops events whose type is null.
 */
package cc.zenbefen.model.core.device;

import androidx.annotation.Keep;

import java.util.Arrays;

import io.gsonfire.annotations.PostDeserialize;

public class TimelineData {

    public int totalCritical;
    public int totalWarning;
    public int totalResolved;
    public LogEvent[] eventList;

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (eventList == null) {
            return;
        }
        // Replaces the array with a filtered copy; a null element would throw in hasEventType.
        eventList = Arrays.stream(eventList).filter(TimelineData::hasEventType).toArray(LogEvent[]::new);
    }

    private static boolean hasEventType(LogEvent logEvent) {
        return logEvent.getEventType() != null;
    }
}
