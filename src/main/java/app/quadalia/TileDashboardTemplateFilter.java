package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Tile predicate that passes the stored templateId to WidgetUpdateInterceptor.tileInTemplate. and,
 * or and negate use the shared default combinators.
 */
public final class TileDashboardTemplateFilter implements Predicate {
    public final long templateId;

    public TileDashboardTemplateFilter(long templateId) {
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
        return WidgetUpdateInterceptor.tileInTemplate(this.templateId, (Tile) obj);
    }
}
