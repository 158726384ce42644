/*
 * Empty abstract class with no fields, constructors or methods.
 */
package cc.zenbefen.model.core.automation.action;

public abstract class AutomationActionSupport {}
