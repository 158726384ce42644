/*
 * Abstract class that declares no members of its own.
 */
package cc.zenbefen.model.core.widget.header;

public abstract class HeaderBase {

}
