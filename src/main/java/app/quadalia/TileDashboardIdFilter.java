/*
 * Stream predicate storing one template id; each element is cast to Tile and checked by
 * WidgetUpdateInterceptor.tileHasTemplate with that id.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;


import java.util.function.Predicate;

public final class TileDashboardIdFilter implements Predicate {
    public final long templateId;

    public TileDashboardIdFilter(long templateId) {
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
    public final boolean test(Object obj) {
        // Non-Tile elements throw ClassCastException before the check; and, negate and or forward
        // to the Predicate defaults.
        return WidgetUpdateInterceptor.tileHasTemplate(this.templateId, (Tile) obj);
    }
}
