package com.zenbefen.android.model.widget;

/**
 * Widget that has string format
 *
 */
public interface ValueFormattingWidget {

    /**
     * Getter and setter pair for the widget's value format string.
     */
    String getValueFormatting();

    void setValueFormatting(String formatting);

}
