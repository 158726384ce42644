/*
 * Adapts BaseAutomationRule.isTypeMissing into a Predicate, so removeIf can drop actions whose
 * type is null.
 */
package cc.zenbefen.model.core.automation.rule;

import cc.zenbefen.model.core.automation.action.BaseAutomationAction;

import java.util.function.Predicate;

public final class ActionWithoutTypePredicate implements Predicate<BaseAutomationAction> {
    @Override
    public boolean test(BaseAutomationAction action) {
        return BaseAutomationRule.isTypeMissing(action);
    }
}
