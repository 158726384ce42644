/*
 * Keeps tiles whose template id equals the stored id; WidgetRemovalHandler uses it in the
 * PAGE_HEADER branch to pick devices whose page dashboards are removed.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;


import java.util.function.Predicate;

public final class TileHeaderPageFilter implements Predicate {
    public final long templateId;

    public TileHeaderPageFilter(long templateId) {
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
        // Plain long equality through matchesTileOfPageHeader: with id 4, a tile of template 4
        // passes and one of 5 fails.
        return WidgetRemovalHandler.matchesTileOfPageHeader(this.templateId, (Tile) tile);
    }
}
