/*
 * Response holding an array of LogEvent plus the offset and two filter flags of the request that
 * produced it. Every constructor puts the constant 180 into its superclass call. It then copies
 * offset, isForNotifications and isNotResolvedOnly from the given ServerAction when that is a
 * GetAllDevicesTimelineAction. Any other action, including null since instanceof is false for
 * null, leaves offset 0 and both flags false. The three constructors repeat the same copying
 * block, so a new field must be added to all of them.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesTimelineAction;

public class AllDevicesTimelineResponse extends BodyServerResponse<LogEvent[]> {

    private final int offset;
    private final boolean isForNotifications;
    private final boolean isNotResolvedOnly;

    /**
     * Code-only form: the caller's code goes in the code slot and 180 is the body code, as in the
     * raw-content constructor below.
     */
    public AllDevicesTimelineResponse(int msgId, short code, ServerAction serverAction) {
        super(msgId, code, (short) 180);
        if (serverAction instanceof GetAllDevicesTimelineAction) {
            GetAllDevicesTimelineAction getLogEventsAction = (GetAllDevicesTimelineAction) serverAction;
            this.offset = getLogEventsAction.getOffset();
            this.isForNotifications = getLogEventsAction.isForNotifications();
            this.isNotResolvedOnly = getLogEventsAction.isNotResolvedOnly();
        } else {
            this.offset = 0;
            this.isForNotifications = false;
            this.isNotResolvedOnly = false;
        }
    }

    public int getOffset() {
        return offset;
    }

    public boolean isForNotifications() {
        return isForNotifications;
    }

    public boolean isNotResolvedOnly() {
        return isNotResolvedOnly;
    }

    /**
     * Overrides only to delegate to the superclass; the result is the same LogEvent array the
     * generic type already gives.
     */
    @Override
    public LogEvent[] getObjectBody() {
        return super.getObjectBody();
    }

    public AllDevicesTimelineResponse(int msgId, short code, String bodyContent, ServerAction serverAction) {
        super(msgId, code, (short) 180, bodyContent);
        if (serverAction instanceof GetAllDevicesTimelineAction) {
            GetAllDevicesTimelineAction getLogEventsAction = (GetAllDevicesTimelineAction) serverAction;
            this.offset = getLogEventsAction.getOffset();
            this.isForNotifications = getLogEventsAction.isForNotifications();
            this.isNotResolvedOnly = getLogEventsAction.isNotResolvedOnly();
        } else {
            this.offset = 0;
            this.isForNotifications = false;
            this.isNotResolvedOnly = false;
        }
    }

    /**
     * Decoded-body form: 180 fills the code slot instead, and the request values are copied
     * exactly as in the other two constructors.
     */
    public AllDevicesTimelineResponse(int msgId, LogEvent[] objectBody, ServerAction serverAction) {
        super(msgId, (short) 180, objectBody);
        if (serverAction instanceof GetAllDevicesTimelineAction) {
            GetAllDevicesTimelineAction getLogEventsAction = (GetAllDevicesTimelineAction) serverAction;
            this.offset = getLogEventsAction.getOffset();
            this.isForNotifications = getLogEventsAction.isForNotifications();
            this.isNotResolvedOnly = getLogEventsAction.isNotResolvedOnly();
        } else {
            this.offset = 0;
            this.isForNotifications = false;
            this.isNotResolvedOnly = false;
        }
    }

}
