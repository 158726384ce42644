/*
 * Stream predicate that holds one template id and judges each element by casting it to Group and
 * passing it, with that id, to WidgetUpdateInterceptor.groupHasTemplate.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Group;


import java.util.function.Predicate;

public final class GroupDashboardFilter implements Predicate {
    public final long templateId;

    public GroupDashboardFilter(long templateId) {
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

    @Override
    public final boolean test(Object obj) {
        // A non-Group element throws ClassCastException here; and, negate and or only forward to
        // the Predicate defaults.
        return WidgetUpdateInterceptor.groupHasTemplate(this.templateId, (Group) obj);
    }
}
