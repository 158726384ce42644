/*
 * Tests whether a Group belongs to a template id by delegating to
 * WidgetResponseHandler.isInTemplate; the combinators only forward to Predicate's defaults.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Group;


import java.util.function.Predicate;

public final class TemplateIdGroupPredicate implements Predicate {
    public final long templateId;

    public TemplateIdGroupPredicate(long templateId) {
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

    /**
     * The raw argument is cast to Group, so a non-Group value fails with ClassCastException.
     */
    @Override
    public final boolean test(Object group) {
        return WidgetResponseHandler.isInTemplate(this.templateId, (Group) group);
    }
}
