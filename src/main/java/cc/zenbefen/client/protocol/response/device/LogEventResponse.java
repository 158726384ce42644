/*
 * Wraps a single LogEvent under Action.LOG_EVENT, or an error code with no event, using a pool of
 * reused instances. Both obtainLogResponse overloads poll a shared queue. They either build a new
 * instance or overwrite a reused one's message id, code and event, so no state from an earlier use
 * survives. release clears the event and puts the instance back into the queue.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.model.core.device.LogEvent;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LogEventResponse extends ServerResponse {

    private static final AbstractQueue<LogEventResponse> queue = new ConcurrentLinkedQueue<>();

    public static LogEventResponse obtainLogResponse(int messageId, LogEvent logEvent) {
        LogEventResponse poll = queue.poll();

        if (poll == null) {
            poll = new LogEventResponse(messageId, logEvent);
        } else {
            poll.setMessageId(messageId);
            poll.setLogEvent(logEvent);
            // Code is reset to 200 to match the event constructor, because the reused instance may
            // last have carried an error code.
            poll.setCode((short) 200);
        }

        return poll;
    }

    public static LogEventResponse obtainLogResponse(int messageId, short code) {
        LogEventResponse poll = queue.poll();

        if (poll == null) {
            poll = new LogEventResponse(messageId, code);
        } else {
            poll.setMessageId(messageId);
            poll.setCode(code);
            // The event is cleared, so an error response never exposes an event left from an
            // earlier use.
            poll.setLogEvent(null);
        }

        return poll;
    }

    private LogEvent logEvent;

    private LogEventResponse(int messageId, LogEvent logEvent) {
        super(messageId, (short) 200, Action.LOG_EVENT);

        this.logEvent = logEvent;
    }

    private LogEventResponse(int messageId, short code) {
        super(messageId, code, Action.LOG_EVENT);

        this.logEvent = null;
    }

    private void setLogEvent(LogEvent logEvent) {
        this.logEvent = logEvent;
    }

    public LogEvent getLogEvent() {
        return logEvent;
    }

    @Override
    public void release() {
        super.release();
        // Dropping the reference means a pooled wrapper does not keep the LogEvent alive while it
        // waits in the queue. After the offer, another caller may receive this object, so it must
        // not be used again.
        this.logEvent = null;
        queue.offer(this);
    }
}
