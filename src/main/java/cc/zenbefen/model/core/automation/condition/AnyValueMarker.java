/*
 * Empty abstract class declaring no fields, constructors or methods.
 */
package cc.zenbefen.model.core.automation.condition;

public abstract class AnyValueMarker {}
