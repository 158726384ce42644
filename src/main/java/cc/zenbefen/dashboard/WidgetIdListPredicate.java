/*
 * Predicate that passes the stored id, the stored id list and each Widget to
 * DashboardLayout.isTabWidgetNotListed. The list is held by reference, so the caller's later
 * changes to it show in later tests; and, negate and or only forward to the interface defaults.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;


import java.util.List;
import java.util.function.Predicate;

public final class WidgetIdListPredicate implements Predicate {
    public final int widgetId;
    public final List widgetIds;

    public WidgetIdListPredicate(int widgetId, List widgetIds) {
        this.widgetId = widgetId;
        this.widgetIds = widgetIds;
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
        return DashboardLayout.isTabWidgetNotListed(this.widgetId, this.widgetIds, (Widget)obj);
    }
}
