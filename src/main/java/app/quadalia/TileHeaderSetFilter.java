package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Keeps tiles whose template id equals templateId. After a template-level header is replaced,
 * TileHeaderSetHandler drops each match's device dashboard.
 */
public final class TileHeaderSetFilter implements Predicate {
    public final long templateId;

    public TileHeaderSetFilter(long templateId) {
        this.templateId = templateId;
    }

    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        return TileHeaderSetHandler.matchesTileOfHeaderTemplateId(this.templateId, (Tile) obj);
    }
}
