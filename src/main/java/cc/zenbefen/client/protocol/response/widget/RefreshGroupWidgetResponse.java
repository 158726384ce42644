/*
 * Pooled notice under REFRESH_GROUP_WIDGET that one widget of a group needs refreshing. obtain
 * reuses an instance from a shared concurrent queue when one is waiting, or builds a new one, and
 * release puts it back. Each obtain sets the message id, widget id and group id, so these fields
 * never keep values from an earlier use.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RefreshGroupWidgetResponse extends ServerResponse {

    public static RefreshGroupWidgetResponse[] EMPTY_ARRAY = new RefreshGroupWidgetResponse[0];

    private static final AbstractQueue<RefreshGroupWidgetResponse> responses = new ConcurrentLinkedQueue<>();

    private int targetId;
    private int widgetId;

    private RefreshGroupWidgetResponse(int messageId, int widgetId, int groupId) {
        super(messageId, (short) 200, Action.REFRESH_GROUP_WIDGET);
        this.widgetId = widgetId;
        this.targetId = groupId;
    }

    public static RefreshGroupWidgetResponse obtain(int messageId, int widgetId, int groupId) {
        // An empty queue yields null, which leads to constructing a new instance; a polled
        // instance has all three ids overwritten.
        RefreshGroupWidgetResponse object = responses.poll();
        if (object == null) {
            object = new RefreshGroupWidgetResponse(messageId, widgetId, groupId);
        } else {
            object.setMessageId(messageId);
            object.setWidgetId(widgetId);
            object.setTargetId(groupId);
        }
        return object;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void release() {
        super.release();
        // Once offered, the instance can be returned by the next obtain on any thread, so the
        // caller must drop its reference.
        responses.offer(this);
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    private void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }
}
