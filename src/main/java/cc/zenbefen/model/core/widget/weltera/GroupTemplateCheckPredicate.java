/*
 * Wraps GroupTemplate.hasModeForArray as a Predicate, for use in stream filters over GroupTemplate
 * values.
 */
package cc.zenbefen.model.core.widget.weltera;

import java.util.function.Predicate;

public final class GroupTemplateCheckPredicate implements Predicate<GroupTemplate> {

    @Override
    public boolean test(GroupTemplate ref) {
        return GroupTemplate.hasModeForArray(ref);
    }

}
