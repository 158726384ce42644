/*
 * Declares an empty abstract class with no fields or methods.
 */
package cc.zenbefen.model.core.widget.displays.terminal;

public abstract class TerminalHelper {
}
