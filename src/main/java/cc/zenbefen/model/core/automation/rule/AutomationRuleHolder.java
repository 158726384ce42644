/*
 * Abstract class with no members; it declares no fields or methods.
 */
package cc.zenbefen.model.core.automation.rule;

public abstract class AutomationRuleHolder {
}
