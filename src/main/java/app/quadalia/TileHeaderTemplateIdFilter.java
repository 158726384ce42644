package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;

/** java.util.function.Predicate to filter tiles by template id, used for tile header changes. */
final class TileHeaderTemplateIdFilter implements java.util.function.Predicate<Tile> {
    private final long templateId;

    TileHeaderTemplateIdFilter(long templateId) {
        this.templateId = templateId;
    }

    @Override
    public boolean test(Tile tile) {
        // Used for tile header changes. It delegates to WidgetTemplateHook, which keeps a tile
        // whose template id equals templateId.
        return WidgetTemplateHook.isTileHeaderOfTemplate(templateId, tile);
    }
}
