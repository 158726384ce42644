/*
 * Lets a widget be switched into or out of split mode.
 */
package cc.zenbefen.model.core.widget;

public interface SplitMergeWidget {
    void setSplit(boolean split);
}
