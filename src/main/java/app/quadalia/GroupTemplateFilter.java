package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Group;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Keeps groups whose template id equals templateId. WidgetRemovalHandler drops the group dashboard
 * of each match. A non-Group argument throws ClassCastException.
 */
public final class GroupTemplateFilter implements Predicate {
    public final long templateId;

    public GroupTemplateFilter(long templateId) {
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
        return WidgetRemovalHandler.matchesGroupOfTemplate(this.templateId, (Group) obj);
    }
}
