/*
 * Keeps groups whose template id equals the stored id; GroupWidgetUpdateHandler uses it to choose
 * which group dashboards to remove after a widget response.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Group;


import java.util.function.Predicate;

public final class GroupWidgetFilter implements Predicate {
    public final long templateId;

    public GroupWidgetFilter(long templateId) {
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
        // Non-Group elements throw ClassCastException; and, negate and or only forward to the
        // Predicate defaults.
        return GroupWidgetUpdateHandler.matchesGroupOfWidgetTemplate(this.templateId, (Group) group);
    }
}
