package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.settings.InputField;

/**
 * The style for a text input widget
 */
public class TextInputStyle extends InputField {

    /**
     * Clears the selected stroke width that InputField would otherwise supply.
     */
    public TextInputStyle() {
        setSelectedStrokeWidth(0);
    }

}
