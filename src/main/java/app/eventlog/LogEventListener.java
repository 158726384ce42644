/*
 * Callback interface whose single method receives a LogEvent to handle.
 */
package app.eventlog;

import cc.zenbefen.model.core.device.LogEvent;

public interface LogEventListener {
    void onLogEvent(LogEvent event);
}
