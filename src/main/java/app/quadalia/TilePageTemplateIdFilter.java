package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;

/** java.util.function.Predicate to filter tiles by template id, used for page changes. */
final class TilePageTemplateIdFilter implements java.util.function.Predicate<Tile> {
    private final long templateId;

    TilePageTemplateIdFilter(long templateId) {
        this.templateId = templateId;
    }

    @Override
    public boolean test(Tile tile) {
        // Used for page changes. It delegates to WidgetTemplateHook, which keeps a tile whose
        // template id equals templateId.
        return WidgetTemplateHook.isTilePageOfTemplate(templateId, tile);
    }
}
