/*
 * Pooled REFRESH_TILE_WIDGET response with code 200 that names a widget and a target. obtain
 * reuses a queued instance or builds a new one, and release returns it to the shared queue for the
 * next obtain.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RefreshTileWidgetResponse extends ServerResponse {

    /**
     * Shared zero-length array for callers that need an empty result without allocating one.
     */
    public static RefreshTileWidgetResponse[] EMPTY_ARRAY = new RefreshTileWidgetResponse[0];

    private static final AbstractQueue<RefreshTileWidgetResponse> responses = new ConcurrentLinkedQueue<>();

    private int widgetId;
    private int targetId;

    private RefreshTileWidgetResponse(int messageId, int widgetId, int targetId) {
        super(messageId, (short) 200, Action.REFRESH_TILE_WIDGET);
        this.widgetId = widgetId;
        this.targetId = targetId;
    }

    /**
     * On the reuse path all three ids are overwritten, so nothing from the instance's previous use
     * remains.
     */
    public static RefreshTileWidgetResponse obtain(int messageId, int widgetId, int targetId) {
        RefreshTileWidgetResponse response = responses.poll();
        if (response == null) {
            response = new RefreshTileWidgetResponse(messageId, widgetId, targetId);
        } else {
            response.setMessageId(messageId);
            response.setWidgetId(widgetId);
            response.setTargetId(targetId);
        }
        return response;
    }

    private void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * After this call, obtain may hand the instance to another caller, so the current holder must
     * drop its reference.
     */
    @Override
    public void release() {
        super.release();
        responses.offer(this);
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
