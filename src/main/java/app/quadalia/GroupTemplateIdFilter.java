/*
 * Stream predicate that keeps groups whose template id equals the id given at construction, by
 * delegating to WidgetTemplateHook.isGroupOfTemplate.
 */
package app.quadalia;

import cc.zenbefen.model.core.widget.weltera.Group;

/** java.util.function.Predicate to filter groups by template id. */
final class GroupTemplateIdFilter implements java.util.function.Predicate<Group> {
    private final long templateId;

    GroupTemplateIdFilter(long templateId) {
        this.templateId = templateId;
    }

    @Override
    public boolean test(Group group) {
        return WidgetTemplateHook.isGroupOfTemplate(templateId, group);
    }
}
