package app.automation;

import cc.zenbefen.model.core.automation.template.AutomationTemplate;

import java.util.function.Predicate;

// Keeps only templates that carry an automation rule.
public final class AutomationTemplateRuleFilter implements Predicate {

    /**
     * Raw Predicate: each element must be a non-null AutomationTemplate, or this throws.
     */
    @Override
    public final boolean test(Object template) {
        return AutomationTemplateListResponseHandler.hasAutomationRule((AutomationTemplate) template);
    }
}
