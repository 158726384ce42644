/*
 * Empty abstract class that declares no members or constructors.
 */
package cc.zenbefen.model.core.widget.interfaces.tabs;

public abstract class TabsSpec {
}
