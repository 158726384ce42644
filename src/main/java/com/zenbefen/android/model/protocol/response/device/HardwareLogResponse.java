/*
 * Pools ServerResponse objects that carry a single LogEvent, using a static lock-free queue shared
 * by all threads. Callers get instances only through the two obtainLogResponse factories. Each
 * factory reuses a queued instance and resets its message id, code and event, or builds a new one
 * when the queue is empty. release clears the event and returns the instance to the queue, so the
 * caller must not touch it afterward.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HardwareLogResponse extends ServerResponse {

    private LogEvent logEvent;

    /**
     * Unbounded queue: it grows with each release not matched by an obtain, and poll returns null
     * when it is empty, which triggers construction.
     */
    private static final AbstractQueue<HardwareLogResponse> queue = new ConcurrentLinkedQueue<>();

    private HardwareLogResponse(int msgId, LogEvent logEvent) {
        super(msgId, (short) 200, (short) 64);
        this.logEvent = logEvent;
    }

    public static HardwareLogResponse obtainLogResponse(int msgId, short responseCode) {
        HardwareLogResponse response = queue.poll();
        if (response == null) {
            response = new HardwareLogResponse(msgId, responseCode);
        } else {
            response.setMessageId(msgId);
            response.setCode(responseCode);
            // A reused instance has its event reset, so a code-only response never exposes an
            // earlier LogEvent.
            response.setLogEvent(null);
        }
        return response;
    }

    private HardwareLogResponse(int msgId, short responseCode) {
        super(msgId, responseCode, (short) 64);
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
        this.logEvent = null;
        queue.offer(this);
    }

    public static HardwareLogResponse obtainLogResponse(int msgId, LogEvent logEvent) {
        HardwareLogResponse response = queue.poll();
        if (response == null) {
            response = new HardwareLogResponse(msgId, logEvent);
        } else {
            response.setMessageId(msgId);
            response.setLogEvent(logEvent);
            // A reused instance gets the same code 200 that the LogEvent constructor sets on new
            // ones.
            response.setCode((short) 200);
        }
        return response;
    }

}
