package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

import j$.util.function.Predicate$_CC;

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
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    /**
     * Passes the source and range fixed at construction to DashboardLayout.isWidgetVisible for
     * each widget. A non-Widget argument throws ClassCastException.
     */
    @Override
    public final boolean test(Object obj) {
        return DashboardLayout.isWidgetVisible(this.source, this.rangeStart, this.rangeEnd, (Widget)obj);
    }
}
