/*
 * Pushes a new value for one widget, with status 200 and command 25, plus optional routing
 * details: pin type and index, target id, and whether it is a device sync. obtain fills only the
 * message id, widget id and value, whether it reuses a queued instance or builds a new one. The
 * other fields are set afterwards through the public setters.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This object is pooled: get instances via obtain() and return them with release().
 */
public final class SyncValueResponse extends ServerResponse {

    /**
     * Shared by all threads; release adds to it and obtain removes from it.
     */
    private static final AbstractQueue<SyncValueResponse> responses = new ConcurrentLinkedQueue<>();
    private int widgetId;
    private String value;
    private WidgetType widgetType;
    private PinType pinType;
    private int pinIndex;
    private int targetId;
    private boolean isDeviceSync;

    private SyncValueResponse(int messageId, int widgetId, String value) {
        super(messageId, (short) 200, (short) 25);
        this.widgetId = widgetId;
        this.value = value;
    }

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

    @Override
    public void release() {
        super.release();
        // Once queued, this object may be handed to another caller by the next obtain, so no
        // reference to it should be kept.
        SyncValueResponse.responses.offer(this);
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
