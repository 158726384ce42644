package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Keeps tiles whose template id equals templateId. It is used when a widget leaves a template
 * header, after which each matching device's whole dashboard is dropped.
 */
public final class TileHeaderTileTemplateFilter implements Predicate {
    public final long templateId;

    public TileHeaderTileTemplateFilter(long templateId) {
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
        return WidgetRemovalHandler.matchesTileOfTemplateHeader(this.templateId, (Tile) obj);
    }
}
