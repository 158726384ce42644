/*
 * Keeps tiles whose template id equals the stored id; WidgetRemovalHandler uses it in the
 * TILE_TEMPLATE_HEADER branch to pick device dashboards to remove.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;


import java.util.function.Predicate;

public final class TileHeaderTileTemplateFilter implements Predicate {
    public final long templateId;

    public TileHeaderTileTemplateFilter(long templateId) {
        this.templateId = templateId;
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object tile) {
        // Plain long equality through matchesTileOfTemplateHeader: with id 8, a tile of template 8
        // passes and one of 9 fails.
        return WidgetRemovalHandler.matchesTileOfTemplateHeader(this.templateId, (Tile) tile);
    }
}
