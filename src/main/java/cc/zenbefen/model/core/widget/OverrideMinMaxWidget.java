/*
 * Lets a widget report override bounds and whether they apply.
 */
package cc.zenbefen.model.core.widget;

public interface OverrideMinMaxWidget {
    double getOverrideMax();
    double getOverrideMin();
    boolean isOverrideMinMax();
}
