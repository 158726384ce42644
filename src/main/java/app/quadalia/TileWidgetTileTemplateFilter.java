/*
 * Keeps tiles whose template id equals the stored id; WidgetRemovalHandler uses it in the
 * TILE_TEMPLATE branch to pick devices whose whole dashboards are removed.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;


import java.util.function.Predicate;

public final class TileWidgetTileTemplateFilter implements Predicate {
    public final long templateId;

    public TileWidgetTileTemplateFilter(long templateId) {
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
        // Plain long equality through matchesTileOfTileTemplate: with id 2, a tile of template 2
        // passes and one of 3 fails.
        return WidgetRemovalHandler.matchesTileOfTileTemplate(this.templateId, (Tile) tile);
    }
}
