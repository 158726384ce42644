/*
 * Carries a page header together with the template id, page id, page type and blueprint flag it
 * belongs to, under a command chosen by the caller. There are two forms, a plain one and one with
 * an error message; every field is final and set once in the constructor.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.widget.header.Header;

public class HeaderResponse extends AbstractErrorServerResponse {

    private final long templateId;
    private final int pageId;
    private final PageType pageType;
    private final Header header;

    private final boolean isBlueprint;

    /**
     * The command comes first here, ahead of messageId, unlike most sibling responses. The parent
     * still receives messageId, status and command in that order.
     */
    public HeaderResponse(short command, int messageId, short status, long templateId, int pageId, PageType pageType, Header header, boolean isBlueprint) {
        super(messageId, status, command);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.header = header;
        this.isBlueprint = isBlueprint;
    }

    /**
     * Identical to the plain form except that errorMessage is handed to the parent.
     */
    public HeaderResponse(short command, int messageId, short status, String errorMessage, long templateId, int pageId, PageType pageType, Header header, boolean isBlueprint) {
        super(messageId, status, command, errorMessage);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.header = header;
        this.isBlueprint = isBlueprint;
    }

    public Header getHeader() {
        return header;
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
        return isBlueprint;
    }

}
