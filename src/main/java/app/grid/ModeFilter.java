package app.grid;


import java.util.function.Predicate;

/**
 * Predicate bound to one target; test delegates to WidgetLayout.testPinned.
 */
public final class ModeFilter implements Predicate {
    public final vg.l_2 target;

    public ModeFilter(vg.l_2 target) {
        this.target = target;
    }

    /**
     * and, or and negate use the standard Predicate default behaviour.
     */
    public Predicate and(Predicate other) {
        return Predicate.super.and(other);
    }

    public Predicate or(Predicate other) {
        return Predicate.super.or(other);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override
    public final boolean test(Object value) {
        return WidgetLayout.testPinned(this.target, value);
    }
}
