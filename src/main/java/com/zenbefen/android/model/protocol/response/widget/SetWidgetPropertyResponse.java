/*
 * Reports a change to one widget property (the property and its new value) on a dashboard or page,
 * with status 200 and command 19. Instances are recycled through a shared queue: obtain takes one
 * from it or builds a new one, and release hands it back, so a caller must stop using an instance
 * once it is released. obtain sets every field except deviceId, which callers set separately
 * through setDeviceId.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SetWidgetPropertyResponse extends AbstractErrorServerResponse {

    /**
     * Unbounded concurrent queue, so obtain and release can run on different threads without
     * locking; it holds every released instance that has not yet been reused.
     */
    private static final AbstractQueue<SetWidgetPropertyResponse> responses = new ConcurrentLinkedQueue<>();

    private DashBoardType dashBoardType;
    private int deviceId;
    private int widgetId;
    private WidgetProperty property;
    private String value;
    private PageType pageType;
    private int pageId;

    public static SetWidgetPropertyResponse obtain(int messageId, DashBoardType dashBoardType, int widgetId, WidgetProperty property, String value) {
        // Short form for replies without a page: pageType becomes null and pageId -1.
        return obtain(messageId, dashBoardType, widgetId, property, value, null, -1);
    }

    public static SetWidgetPropertyResponse obtain(int messageId, DashBoardType dashBoardType, int widgetId, WidgetProperty property, String value, PageType pageType, int pageId) {
        SetWidgetPropertyResponse response = responses.poll();
        if (response == null) {
            response = new SetWidgetPropertyResponse(messageId, dashBoardType, widgetId, property, value, pageType, pageId);
        } else {
            // A recycled instance still holds its previous deviceId, because this branch does not
            // reset it.
            response.setMessageId(messageId);
            response.dashBoardType = dashBoardType;
            response.widgetId = widgetId;
            response.property = property;
            response.value = value;
            response.pageType = pageType;
            response.pageId = pageId;
        }
        return response;
    }

    private SetWidgetPropertyResponse(int messageId, DashBoardType dashBoardType, int widgetId, WidgetProperty property, String value, PageType pageType, int pageId) {
        super(messageId, (short) 200, (short) 19);
        this.dashBoardType = dashBoardType;
        this.widgetId = widgetId;
        this.property = property;
        this.value = value;
        this.pageType = pageType;
        this.pageId = pageId;
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getPageId() {
        return pageId;
    }

    public PageType getPageType() {
        return pageType;
    }

    public WidgetProperty getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void release() {
        super.release();
        // Release each instance only once: offering it twice would queue it twice and let two
        // obtain calls return the same object.
        SetWidgetPropertyResponse.responses.offer(this);
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

}
