/*
 * Carries a Page body or an error for page requests, with the command passed in by the caller
 * rather than fixed, plus a template id, page id, page type and blueprint flag.
 */
package cc.zenbefen.client.protocol.response.page;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.Page;
import cc.zenbefen.model.core.enums.PageType;

public class PageResponse extends BodyServerResponse<Page> {

    private final long templateId;
    private final int pageId;
    private final PageType pageType;
    private final boolean blueprint;

    public PageResponse(int messageId, short statusCode, short command, long templateId, int pageId, PageType pageType, boolean blueprint) {
        super(messageId, command, statusCode);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.blueprint = blueprint;
    }

    public int getPageId() {
        return pageId;
    }

    public PageType getPageType() {
        return pageType;
    }

    public long getTemplateId() {
        return templateId;
    }

    public boolean isBlueprint() {
        return blueprint;
    }

    public PageResponse(int messageId, short statusCode, Page page, long templateId, int pageId, PageType pageType, boolean blueprint) {
        super(messageId, statusCode, page);
        this.templateId = templateId;
        // The page's own id takes precedence over the pageId argument: a page with id 7 and an
        // argument of 3 makes getPageId return 7, while a null page with an argument of 3 makes it
        // return 3.
        if (page != null) {
            this.pageId = page.getId();
        } else {
            this.pageId = pageId;
        }
        this.pageType = pageType;
        this.blueprint = blueprint;
    }

    /**
     * Error form: passes the message and a null body up, and keeps the caller's pageId as given.
     */
    public PageResponse(int messageId, short statusCode, short command, String message, long templateId, int pageId, PageType pageType, boolean blueprint) {
        super(messageId, command, statusCode, message, null);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.blueprint = blueprint;
    }

}
