/*
 * Empty abstract class declaring no members, so subclasses inherit nothing.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

public abstract class ControlFormItemMarkerC {
}
