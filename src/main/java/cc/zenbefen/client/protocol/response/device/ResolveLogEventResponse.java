/*
 * Reports the result of resolving one log event under Action.RESOLVE_LOG_EVENT. Along with the
 * error code, it echoes the device id, the log event id and the resolve comment the caller passed;
 * the second constructor adds a message.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;

public class ResolveLogEventResponse extends AbstractErrorServerResponse {

    private final int deviceId;
    /**
     * Held as a long, unlike the int device ids used across these responses.
     */
    private final long logEventId;
    /**
     * Stored as passed, so it may be null or empty; nothing here checks it.
     */
    private final String resolveComment;

    public ResolveLogEventResponse(int messageId, short errorCode, int deviceId,
                                   long logEventId, String resolveComment) {
        super(messageId, errorCode, Action.RESOLVE_LOG_EVENT);

        this.deviceId = deviceId;
        this.logEventId = logEventId;
        this.resolveComment = resolveComment;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public long getLogEventId() {
        return logEventId;
    }

    public String getResolveComment() {
        return resolveComment;
    }

    public ResolveLogEventResponse(int messageId, short errorCode, String message,
                                   int deviceId, long logEventId, String resolveComment) {
        super(messageId, errorCode, Action.RESOLVE_LOG_EVENT, message);

        this.deviceId = deviceId;
        this.logEventId = logEventId;
        this.resolveComment = resolveComment;
    }
}
