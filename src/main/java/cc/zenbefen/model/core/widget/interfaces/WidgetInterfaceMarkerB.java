/*
 * Declares an empty abstract class with no fields or methods.
 */
package cc.zenbefen.model.core.widget.interfaces;

public abstract class WidgetInterfaceMarkerB {
}
