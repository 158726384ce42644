/*
 * Chooses the BaseAutomationRule subclass by matching the JSON "type" field, without regard to
 * case, against the RuleType constants. No default is given, so a missing or unknown type makes
 * getClassForElement return null and no class is picked.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.rule.BaseAutomationRule
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule
import cc.zenbefen.model.core.automation.rule.SceneAutomationRule
import cc.zenbefen.model.core.automation.rule.SunTimeAutomationRule
import cc.zenbefen.model.core.automation.rule.TimeAutomationRule

class AutomationRuleSelector : AbstractEnumTypeSelector<RuleType, BaseAutomationRule>("type", RuleType.values()) {

    override fun getClass(type: RuleType): Class<out BaseAutomationRule> {
        // The when covers every RuleType constant, so a new constant must be added here.
        return when (type) {
            RuleType.SUNSET -> SunTimeAutomationRule::class.java
            RuleType.TIME -> TimeAutomationRule::class.java
            RuleType.SCENE -> SceneAutomationRule::class.java
            RuleType.DS -> DataStreamAutomationRule::class.java
        }
    }
}
