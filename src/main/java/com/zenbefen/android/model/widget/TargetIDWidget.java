package com.zenbefen.android.model.widget;

/**
 * Widget that owns targetId.
 *
 */
public interface TargetIDWidget {

    /**
     * Implementations here use -1 to mean that no target is set.
     */
    int getTargetId();

    void setTargetId(int targetId);

}
