package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Group;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Group predicate that passes the stored templateId to WidgetUpdateInterceptor.groupHasTemplate. A
 * non-Group argument throws ClassCastException.
 */
public final class GroupDashboardFilter implements Predicate {
    public final long templateId;

    public GroupDashboardFilter(long templateId) {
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
        return WidgetUpdateInterceptor.groupHasTemplate(this.templateId, (Group) obj);
    }
}
