/*
 * Empty abstract base type with no fields or methods of its own.
 */
package cc.zenbefen.model.core.widget.weltera.groups;

public abstract class BaseGroupOptions {

}
