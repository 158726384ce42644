/*
 * Keeps groups whose template id equals the stored id; WidgetRemovalHandler uses it in its GROUP
 * branch to pick the group dashboards to remove.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Group;


import java.util.function.Predicate;

public final class GroupTemplateFilter implements Predicate {
    public final long templateId;

    public GroupTemplateFilter(long templateId) {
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
    public final boolean test(Object group) {
        // Plain long equality through matchesGroupOfTemplate: with id 5, a group of template 5
        // passes and one of template 6 fails.
        return WidgetRemovalHandler.matchesGroupOfTemplate(this.templateId, (Group) group);
    }
}
