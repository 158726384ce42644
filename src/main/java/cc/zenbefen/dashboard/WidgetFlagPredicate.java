package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class WidgetFlagPredicate implements Predicate {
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
     * Stateless: matches widgets for which DashboardLayout.isTabWidget is true. A non-Widget
     * argument throws ClassCastException.
     */
    @Override
    public final boolean test(Object obj) {
        return DashboardLayout.isTabWidget((Widget)obj);
    }
}
