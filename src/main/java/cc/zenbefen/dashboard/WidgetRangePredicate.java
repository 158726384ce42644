/*
 * Predicate that captures a DashboardRefreshLayout and a start and end value, then tests each
 * Widget with DashboardLayout.isWidgetVisible on them. The captured values are final, so one
 * instance applies the same range to every element it tests; the argument is cast to Widget.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;


import java.util.function.Predicate;

public final class WidgetRangePredicate implements Predicate {
    public final DashboardRefreshLayout source;
    public final int rangeStart;
    public final int rangeEnd;

    public WidgetRangePredicate(DashboardRefreshLayout source, int rangeStart, int rangeEnd) {
        this.source = source;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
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
        return DashboardLayout.isWidgetVisible(this.source, this.rangeStart, this.rangeEnd, (Widget)obj);
    }
}
