/*
 * Predicate over widgets that delegates to DashboardLayout.isTabWidget; and, negate and or only
 * forward to the interface defaults. Because the type is raw, test casts its argument, and a
 * non-Widget throws ClassCastException.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;


import java.util.function.Predicate;

public final class WidgetFlagPredicate implements Predicate {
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
        return DashboardLayout.isTabWidget((Widget)obj);
    }
}
