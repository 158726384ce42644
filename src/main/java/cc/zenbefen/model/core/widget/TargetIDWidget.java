/*
 * Reads and assigns a widget's integer target id; TargetWidget implements it.
 */
package cc.zenbefen.model.core.widget;

public interface TargetIDWidget {
    int getTargetId();
    void setTargetId(int targetId);
}
