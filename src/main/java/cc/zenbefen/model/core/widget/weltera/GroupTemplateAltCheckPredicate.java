/*
 * Wraps GroupTemplate.hasModeForList as a Predicate so it can be passed directly to stream
 * filters.
 */
package cc.zenbefen.model.core.widget.weltera;

import java.util.function.Predicate;

public final class GroupTemplateAltCheckPredicate implements Predicate<GroupTemplate> {

    @Override
    public boolean test(GroupTemplate groupTemplate) {
        return GroupTemplate.hasModeForList(groupTemplate);
    }

}
