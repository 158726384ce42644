/*
 * Picks the BaseAutomationRuleTemplate subclass from the same RuleType constants and "type" field
 * that AutomationRuleSelector uses, again with no default, so a missing or unmatched type yields
 * no class.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.template.rule.BaseAutomationRuleTemplate
import cc.zenbefen.model.core.automation.template.rule.DataStreamAutomationRuleTemplate
import cc.zenbefen.model.core.automation.template.rule.SceneAutomationRuleTemplate
import cc.zenbefen.model.core.automation.template.rule.SunTimeAutomationRuleTemplate
import cc.zenbefen.model.core.automation.template.rule.TimeAutomationRuleTemplate

class AutomationTemplateRuleSelector : AbstractEnumTypeSelector<RuleType, BaseAutomationRuleTemplate>("type", RuleType.values()) {

    override fun getClass(type: RuleType): Class<out BaseAutomationRuleTemplate> {
        // The when has no else branch, so a new RuleType constant has to be mapped here and in
        // AutomationRuleSelector before either one compiles.
        return when (type) {
            RuleType.SUNSET -> SunTimeAutomationRuleTemplate::class.java
            RuleType.TIME -> TimeAutomationRuleTemplate::class.java
            RuleType.SCENE -> SceneAutomationRuleTemplate::class.java
            RuleType.DS -> DataStreamAutomationRuleTemplate::class.java

        }
    }
}
