/*
 * Stream predicate that keeps tiles whose template id equals the constructor's id;
 * WidgetTemplateHook uses it when a widget is added to a tile template's main widget list.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;

/** java.util.function.Predicate to filter tiles by template id. */
final class TileTemplateIdFilter implements java.util.function.Predicate<Tile> {
    private final long templateId;

    TileTemplateIdFilter(long templateId) {
        this.templateId = templateId;
    }

    @Override
    public boolean test(Tile tile) {
        return WidgetTemplateHook.isTileOfTemplate(templateId, tile);
    }
}
