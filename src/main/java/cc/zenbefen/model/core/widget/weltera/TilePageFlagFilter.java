package cc.zenbefen.model.core.widget.weltera;

import cc.zenbefen.model.core.Page;

import java.util.function.Predicate;

/**
 * Predicate over pages bound to one template id; the test is delegated to
 * TileTemplate.differsFromPageId.
 */
public final class TilePageFlagFilter implements Predicate<Page> {

    public final int templateId;

    public TilePageFlagFilter(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public final boolean test(Page it) {
        return TileTemplate.differsFromPageId(templateId, it);
    }
}
