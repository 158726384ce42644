/*
 * Declares an empty abstract class with no fields or methods, so it carries no state or behavior.
 */
package cc.zenbefen.model.core.tracking.form.value.item.ui;

public abstract class AbstractSeparatorLineUiItem {
}
