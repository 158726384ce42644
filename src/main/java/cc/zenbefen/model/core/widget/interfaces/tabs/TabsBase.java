/*
 * Empty abstract base class whose only member is a public no-argument constructor.
 */
package cc.zenbefen.model.core.widget.interfaces.tabs;

public abstract class TabsBase {

    public TabsBase() {
    }
}
