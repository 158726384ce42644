/*
 * Reads and replaces a widget's value formatting string.
 */
package cc.zenbefen.model.core.widget;

public interface ValueFormattingWidget {
    String getValueFormatting();
    void setValueFormatting(String formatting);
}
