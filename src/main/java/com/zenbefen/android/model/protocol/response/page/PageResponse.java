/*
 * Wraps a server reply carrying a page plus the template id, page id and page type it concerns.
 * Two of its constructors take the code from the caller.
 */
package com.zenbefen.android.model.protocol.response.page;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class PageResponse extends BodyServerResponse<Page> {

    private final int templateId;
    private final int pageId;
    private final PageType pageType;

    public PageResponse(int messageId, short status, Page page, int templateId, int pageId, PageType pageType) {
        super(messageId, status, page);
        this.templateId = templateId;
        // When a page body is present, its own id wins over the pageId argument. Building with a
        // page of id 7 and pageId 3 gives getPageId() == 7, while a null page keeps the argument
        // 3.
        if (page != null) {
            this.pageId = page.getId();
        } else {
            this.pageId = pageId;
        }
        this.pageType = pageType;
    }

    public PageResponse(int messageId, short commandId, short status, int templateId, int pageId, PageType pageType) {
        super(messageId, status, commandId);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
    }

    public PageResponse(int messageId, short commandId, short status, String errorMessage, int templateId, int pageId, PageType pageType) {
        super(messageId, status, commandId, errorMessage);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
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
