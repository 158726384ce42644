package app.grid;


import java.util.function.Predicate;

/**
 * Predicate bound to one target; test returns what the target gives for the value.
 */
public final class SelectionFilter implements Predicate {
    public final kotlin.jvm.functions.Function1 target;

    public SelectionFilter(kotlin.jvm.functions.Function1 target) {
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
        return (Boolean) this.target.invoke(value);
    }
}
