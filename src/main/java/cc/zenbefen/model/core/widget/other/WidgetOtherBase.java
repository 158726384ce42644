/*
 * Abstract class with no fields or methods, so it adds no state or behavior.
 */
package cc.zenbefen.model.core.widget.other;

public abstract class WidgetOtherBase {

}
