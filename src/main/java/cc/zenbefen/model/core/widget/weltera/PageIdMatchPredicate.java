/*
 * Matches pages whose id equals the id fixed at construction; TileTemplate.getPage uses it to find
 * one page in a page array.
 */
package cc.zenbefen.model.core.widget.weltera;

import cc.zenbefen.model.core.Page;

import java.util.function.Predicate;

public final class PageIdMatchPredicate implements Predicate<Page> {

    public final int pageId;

    public PageIdMatchPredicate(int pageId) {
        this.pageId = pageId;
    }

    @Override
    public boolean test(Page p) {
        return TileTemplate.hasPageId(pageId, p);
    }
}
