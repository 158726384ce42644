/*
 * Abstract class whose body is empty: no fields, constructors or methods.
 */
package cc.zenbefen.model.core.widget.header.box;

public abstract class HeaderBoxUtils {}
