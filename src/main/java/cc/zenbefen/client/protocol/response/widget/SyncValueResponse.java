/*
 * Pooled DEVICE_SYNC response with code 200 that carries a value for a widget. obtain takes a
 * queued instance or builds a new one, filling in only the message id, widget id and value. The
 * pin index, pin type, target id, widget type and device-sync flag are set afterwards through the
 * public setters. release returns the instance to the shared queue.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SyncValueResponse extends ServerResponse {

    private static final AbstractQueue<SyncValueResponse> responses = new ConcurrentLinkedQueue<>();

    private int widgetId;
    private int pinIndex;
    private String value;
    private PinType pinType;
    /**
     * Read through isDeviceSync and written only through setDeviceSync.
     */
    private boolean isDeviceSync;
    private int targetId;
    private WidgetType widgetType;

    private SyncValueResponse(int messageId, int widgetId, String value) {
        super(messageId, (short) 200, Action.DEVICE_SYNC);
        this.widgetId = widgetId;
        this.value = value;
    }

    /**
     * A reused instance still holds its earlier pin, target, widget type and sync flag. Callers
     * should therefore set each of those they rely on after this call.
     */
    public static SyncValueResponse obtain(int messageId, int widgetId, String value) {
        SyncValueResponse response = responses.poll();
        if (response == null) {
            response = new SyncValueResponse(messageId, widgetId, value);
        } else {
            response.setMessageId(messageId);
            response.setWidgetId(widgetId);
            response.setValue(value);
        }
        return response;
    }

    private void setValue(String value) {
        this.value = value;
    }

    private void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public boolean isDeviceSync() {
        return isDeviceSync;
    }

    /**
     * Clears no fields itself; the next obtain overwrites only the message id, widget id and
     * value.
     */
    @Override
    public void release() {
        super.release();
        responses.offer(this);
    }

    public void setDeviceSync(boolean isDeviceSync) {
        this.isDeviceSync = isDeviceSync;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
    }

}
