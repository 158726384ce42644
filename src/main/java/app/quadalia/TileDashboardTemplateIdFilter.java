/*
 * Stream predicate holding one template id; each element is cast to Tile and judged by
 * WidgetUpdateInterceptor.tileTemplateEquals with that id.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Tile;


import java.util.function.Predicate;

public final class TileDashboardTemplateIdFilter implements Predicate {
    public final long templateId;

    public TileDashboardTemplateIdFilter(long templateId) {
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
        // A non-Tile element fails the cast with ClassCastException; and, negate and or only
        // forward to the Predicate defaults.
        return WidgetUpdateInterceptor.tileTemplateEquals(this.templateId, (Tile) obj);
    }
}
