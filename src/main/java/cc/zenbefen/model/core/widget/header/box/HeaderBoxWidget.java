/*
 * Lets header box widgets report whether they span the full width.
 */
package cc.zenbefen.model.core.widget.header.box;

public interface HeaderBoxWidget {
    boolean isFullWidth();
}
