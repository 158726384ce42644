/*
 * Declares an abstract class that has no fields, methods or constructors of its own.
 */
package cc.zenbefen.dashboard.adapters.impl.displays;

public abstract class AbstractWidgetDisplay {
}
