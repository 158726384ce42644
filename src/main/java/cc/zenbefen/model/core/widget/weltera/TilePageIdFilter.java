/*
 * Predicate over pages that holds one template id; test passes that id and the page to
 * TileTemplate.excludesPageId and returns its result.
 */
package cc.zenbefen.model.core.widget.weltera;

import cc.zenbefen.model.core.Page;

import java.util.function.Predicate;

public final class TilePageIdFilter implements Predicate<Page> {

    public final int templateId;

    public TilePageIdFilter(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public final boolean test(Page it) {
        return TileTemplate.excludesPageId(templateId, it);
    }
}
