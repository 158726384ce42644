/*
 * Lets a widget report through isWrapHeight whether its height is in wrap mode.
 */
package cc.zenbefen.model.core.widget;

public interface WrapHeightWidget {
    boolean isWrapHeight();
}
