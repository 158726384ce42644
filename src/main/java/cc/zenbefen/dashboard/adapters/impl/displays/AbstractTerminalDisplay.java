/*
 * Declares an empty abstract type with no members or behavior.
 */
package cc.zenbefen.dashboard.adapters.impl.displays;

public abstract class AbstractTerminalDisplay {
}
