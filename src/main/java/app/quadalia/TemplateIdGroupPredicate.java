package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Group;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Matches groups whose template id satisfies WidgetResponseHandler.isInTemplate.
 */
public final class TemplateIdGroupPredicate implements Predicate {
    public final long templateId;

    public TemplateIdGroupPredicate(long templateId) {
        this.templateId = templateId;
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

    @Override
    public final boolean test(Object obj) {
        return WidgetResponseHandler.isInTemplate(this.templateId, (Group) obj);
    }
}
