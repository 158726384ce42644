package com.zenbefen.android.model.widget;

/**
 * Widget that can be merged or split
 *
 */
public interface SplitMergeWidget {

    /**
     * Sets whether the widget works in split or merged form.
     */
    void setSplit(boolean split);

}
