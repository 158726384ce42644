/*
 * Pooled response with code 200 and action SET_WIDGET_PROPERTY that carries a dashboard type, a
 * property, a value and an optional page, with the error behaviour of AbstractErrorServerResponse.
 * Instances come from a shared concurrent queue through obtain and return to it through release.
 * The short obtain is the long one with no page, meaning pageType null and pageId -1. deviceId is
 * set separately through setDeviceId.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetProperty;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SetHeaderPropertyResponse extends AbstractErrorServerResponse {

    private static final AbstractQueue<SetHeaderPropertyResponse> responses = new ConcurrentLinkedQueue<>();

    private DashBoardType dashBoardType;
    private WidgetProperty property;
    private String value;
    private PageType pageType;
    private int pageId;
    /**
     * Neither the constructor nor obtain assigns this field; only setDeviceId does. Without that
     * call it holds 0 on a new instance, or the value from the previous use on a reused one.
     */
    private int deviceId;

    private SetHeaderPropertyResponse(int messageId, DashBoardType dashBoardType, WidgetProperty property, String value,
                                      PageType pageType, int pageId) {
        super(messageId, (short) 200, Action.SET_WIDGET_PROPERTY);
        this.dashBoardType = dashBoardType;
        this.property = property;
        this.value = value;
        this.pageType = pageType;
        this.pageId = pageId;
    }

    /**
     * Page-less form that delegates with pageType null and pageId -1.
     */
    public static SetHeaderPropertyResponse obtain(int messageId, DashBoardType dashBoardType,
                                                   WidgetProperty property, String value) {
        return obtain(messageId, dashBoardType, property, value, null, -1);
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

    /**
     * Returns the instance to the pool; fields keep their values until the next obtain overwrites
     * them.
     */
    @Override
    public void release() {
        super.release();
        responses.offer(this);
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The reuse path writes the fields directly because there are no private setters. Every field
     * except deviceId is overwritten.
     */
    public static SetHeaderPropertyResponse obtain(int messageId, DashBoardType dashBoardType,
                                                   WidgetProperty property, String value, PageType pageType, int pageId) {
        SetHeaderPropertyResponse response = responses.poll();
        if (response == null) {
            response = new SetHeaderPropertyResponse(messageId, dashBoardType, property, value, pageType, pageId);
        } else {
            response.setMessageId(messageId);
            response.dashBoardType = dashBoardType;
            response.property = property;
            response.value = value;
            response.pageType = pageType;
            response.pageId = pageId;
        }
        return response;
    }

}
