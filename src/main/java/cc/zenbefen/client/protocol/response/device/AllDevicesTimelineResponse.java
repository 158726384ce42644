/*
 * Holds a page of timeline LogEvents across all devices under
 * Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES, or the code and message of a failed request. Each
 * constructor copies the paging offset and the two filter flags from the originating action, so
 * the receiver knows which page and filter the result belongs to. The three constructors repeat
 * the same copy block, so a change to it must be made in all three.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.device.GetAllDevicesTimelineAction;
import cc.zenbefen.model.core.device.LogEvent;

public class AllDevicesTimelineResponse extends BodyServerResponse<LogEvent[]> {

    /**
     * Paging offset of the request that produced this page, or 0 when the action could not be
     * read.
     */
    private final int offset;

    private final boolean isForNotifications;

    private final boolean isNotResolvedOnly;

    public AllDevicesTimelineResponse(int messageId, short code, ServerAction action) {
        super(messageId, code, Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES);

        // instanceof is false for null and for any other action type, so those fall to the else
        // branch. For example, a null action yields offset 0 with both flags false, and the
        // constructor does not fail.
        if (action instanceof GetAllDevicesTimelineAction) {
            GetAllDevicesTimelineAction action2 = (GetAllDevicesTimelineAction) action;
            this.offset = action2.getOffset();
            this.isForNotifications = action2.isForNotifications();
            this.isNotResolvedOnly = action2.isNotResolvedOnly();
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
     * Adds no behaviour beyond the superclass call and keeps the LogEvent[] return type.
     */
    @Override
    public LogEvent[] getObjectBody() {
        return super.getObjectBody();
    }

    /**
     * Failure form with a message: the body passed up is null, but the paging and filter values
     * are still copied from the action.
     */
    public AllDevicesTimelineResponse(int messageId, short code, String message, ServerAction action) {
        super(messageId, code, Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES, message, null);

        if (action instanceof GetAllDevicesTimelineAction) {
            GetAllDevicesTimelineAction action2 = (GetAllDevicesTimelineAction) action;
            this.offset = action2.getOffset();
            this.isForNotifications = action2.isForNotifications();
            this.isNotResolvedOnly = action2.isNotResolvedOnly();
        } else {
            this.offset = 0;
            this.isForNotifications = false;
            this.isNotResolvedOnly = false;
        }
    }

    /**
     * Success form: unlike the other two constructors, it takes no code argument.
     */
    public AllDevicesTimelineResponse(int messageId, LogEvent[] logEvents, ServerAction action) {
        super(messageId, Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES, logEvents);

        if (action instanceof GetAllDevicesTimelineAction) {
            GetAllDevicesTimelineAction action2 = (GetAllDevicesTimelineAction) action;
            this.offset = action2.getOffset();
            this.isForNotifications = action2.isForNotifications();
            this.isNotResolvedOnly = action2.isNotResolvedOnly();
        } else {
            this.offset = 0;
            this.isForNotifications = false;
            this.isNotResolvedOnly = false;
        }
    }

}
