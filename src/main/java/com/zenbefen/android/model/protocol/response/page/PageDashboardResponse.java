/*
 * Wraps a server reply carrying a dashboard page under code 59, and keeps a template id, page id,
 * page type and device id beside it. Each of the three constructors stores these four unchanged,
 * whether the reply holds a page, a bare status, or a status with a message, so the getters return
 * them even for bodiless replies.
 */
package com.zenbefen.android.model.protocol.response.page;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class PageDashboardResponse extends BodyServerResponse<Page> {

    private final int templateId;
    private final int pageId;
    private final PageType pageType;
    /**
     * Unlike in PageResponse, the page id here is never replaced by the id of the page body.
     * Whatever the caller passes is what getPageId returns.
     */
    private final int deviceId;

    public PageDashboardResponse(int messageId, Page page, int templateId, int pageId, PageType pageType, int deviceId) {
        super(messageId, (short) 59, page);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.deviceId = deviceId;
    }

    public PageDashboardResponse(int messageId, short status, int templateId, int pageId, PageType pageType, int deviceId) {
        super(messageId, status, (short) 59);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.deviceId = deviceId;
    }

    public PageDashboardResponse(int messageId, short status, String message, int templateId, int pageId, PageType pageType, int deviceId) {
        super(messageId, status, (short) 59, message);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.deviceId = deviceId;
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

    public int getTemplateId() {
        return templateId;
    }
}
