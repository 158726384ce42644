/*
 * Predicate that tests each Widget with DashboardLayout.isWidgetInTab, passing the widget id fixed
 * at construction first; and, negate and or only forward to the interface defaults.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;


import java.util.function.Predicate;

public final class WidgetIdPredicate implements Predicate {
    public final int widgetId;

    public WidgetIdPredicate(int widgetId) {
        this.widgetId = widgetId;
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
        return DashboardLayout.isWidgetInTab(this.widgetId, (Widget)obj);
    }
}
