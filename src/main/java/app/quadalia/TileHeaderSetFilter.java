/*
 * Keeps tiles whose template id equals the stored id; TileHeaderSetHandler uses it to find devices
 * whose dashboards go after a template-level header set.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;


import java.util.function.Predicate;

public final class TileHeaderSetFilter implements Predicate {
    public final long templateId;

    public TileHeaderSetFilter(long templateId) {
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
        // Plain long equality through matchesTileOfHeaderTemplateId; a non-Tile element throws
        // ClassCastException.
        return TileHeaderSetHandler.matchesTileOfHeaderTemplateId(this.templateId, (Tile) tile);
    }
}
