/*
 * Holds the status or error of a page-reorder request, tagged with Action.REORDER_PAGES, with no
 * body. It keeps the template id, page type, requested page-id order and blueprint flag given by
 * the caller.
 */
package cc.zenbefen.client.protocol.response.page;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.enums.PageType;

public class ReorderPageResponse extends AbstractErrorServerResponse {

    private final long templateId;
    private final PageType pageType;
    /**
     * Stored without copying and returned as the same array by getPageIds, so a change made
     * through either reference shows in the other.
     */
    private final int[] pageIds;
    private final boolean blueprint;

    public ReorderPageResponse(int messageId, short statusCode, long templateId, PageType pageType, int[] pageIds, boolean blueprint) {
        super(messageId, statusCode, Action.REORDER_PAGES);
        this.templateId = templateId;
        this.pageType = pageType;
        this.pageIds = pageIds;
        this.blueprint = blueprint;
    }

    public int[] getPageIds() {
        return pageIds;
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

    /**
     * Error form: the message goes to the superclass, and the other fields are stored as in the
     * status form.
     */
    public ReorderPageResponse(int messageId, short statusCode, String message, long templateId, PageType pageType, int[] pageIds, boolean blueprint) {
        super(messageId, statusCode, Action.REORDER_PAGES, message);
        this.templateId = templateId;
        this.pageType = pageType;
        this.pageIds = pageIds;
        this.blueprint = blueprint;
    }
}
