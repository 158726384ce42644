package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

import j$.util.function.Predicate$_CC;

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
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    /**
     * Delegates to DashboardLayout.isTabWidgetNotListed with the stored id and list. The list is
     * held by reference, so later changes to it affect the result.
     */
    @Override
    public final boolean test(Object obj) {
        return DashboardLayout.isTabWidgetNotListed(this.widgetId, this.widgetIds, (Widget)obj);
    }
}
