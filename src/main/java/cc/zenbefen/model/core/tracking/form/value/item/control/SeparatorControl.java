/*
 * Abstract and without members, so only a subclass can be instantiated.
 */
package cc.zenbefen.model.core.tracking.form.value.item.control;

public abstract class SeparatorControl {




}
