/*
 * Resolves the BaseAutomationCondition subclass for a JSON object by comparing its "type" field,
 * without regard to case, with the toString of each ConditionType constant. Each of the twelve
 * constants maps to its own class, covering the numeric comparisons, the range checks, string
 * equality and change detection. A missing or unrecognized type falls back to ANY, so such input
 * decodes as AnyValue and is not rejected.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.automation.condition.AnyValue
import cc.zenbefen.model.core.automation.condition.BaseAutomationCondition
import cc.zenbefen.model.core.automation.condition.Between
import cc.zenbefen.model.core.automation.condition.ConditionType
import cc.zenbefen.model.core.automation.condition.Equal
import cc.zenbefen.model.core.automation.condition.GreaterThan
import cc.zenbefen.model.core.automation.condition.GreaterThanOrEqual
import cc.zenbefen.model.core.automation.condition.LessThan
import cc.zenbefen.model.core.automation.condition.LessThanOrEqual
import cc.zenbefen.model.core.automation.condition.NotBetween
import cc.zenbefen.model.core.automation.condition.NotEqual
import cc.zenbefen.model.core.automation.condition.StringEqual
import cc.zenbefen.model.core.automation.condition.StringNotEqual
import cc.zenbefen.model.core.automation.condition.ValueChanged

class AutomationConditionSelector : AbstractEnumTypeSelector<ConditionType, BaseAutomationCondition>("type", ConditionType.values(), ConditionType.ANY) {

    override fun getClass(type: ConditionType): Class<out BaseAutomationCondition> {
        // The when has no else branch, so a new ConditionType constant will not compile until it
        // is mapped here.
        return when (type) {
            ConditionType.GT -> GreaterThan::class.java
            ConditionType.GTE -> GreaterThanOrEqual::class.java
            ConditionType.LT -> LessThan::class.java
            ConditionType.LTE -> LessThanOrEqual::class.java
            ConditionType.EQ -> Equal::class.java
            ConditionType.NEQ -> NotEqual::class.java
            ConditionType.BETWEEN -> Between::class.java
            ConditionType.NOT_BETWEEN -> NotBetween::class.java
            ConditionType.STR_EQUAL -> StringEqual::class.java
            ConditionType.STR_NOT_EQUAL -> StringNotEqual::class.java
            ConditionType.CHANGED -> ValueChanged::class.java
            ConditionType.ANY -> AnyValue::class.java
        }
    }
}
