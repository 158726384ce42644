package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Group;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Keeps groups whose template id equals templateId. These are the group dashboards that
 * GroupWidgetUpdateHandler drops after a widget update.
 */
public final class GroupWidgetFilter implements Predicate {
    public final long templateId;

    public GroupWidgetFilter(long templateId) {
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
        return GroupWidgetUpdateHandler.matchesGroupOfWidgetTemplate(this.templateId, (Group) obj);
    }
}
