/*
 * Keeps tiles whose template id equals the stored id; TileHeaderUpdateHandler uses it to pick
 * devices whose dashboards are removed after a template-level header update.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;


import java.util.function.Predicate;

public final class TileHeaderTemplateFilter implements Predicate {
    public final long templateId;

    public TileHeaderTemplateFilter(long templateId) {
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
        // Plain long equality through matchesTileOfHeaderTemplate; a non-Tile element throws
        // ClassCastException.
        return TileHeaderUpdateHandler.matchesTileOfHeaderTemplate(this.templateId, (Tile) tile);
    }
}
