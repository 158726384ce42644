/*
 * Extends the InputField settings with small, medium and large text sizes of 12, 16 and 20, and
 * zeroes the selected-state stroke width when constructed.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.settings.InputField;

public class NumberInputStyle extends InputField {

    private int largeTextSize = 20;
    private int mediumTextSize = 16;
    private int smallTextSize = 12;

    public NumberInputStyle() {
        // Runs after InputField's constructor, so this 0 overrides any selected stroke width set
        // there.
        setSelectedStrokeWidth(0);
    }

    public int getLargeTextSize() {
        return largeTextSize;
    }

    public int getMediumTextSize() {
        return mediumTextSize;
    }

    public int getSmallTextSize() {
        return smallTextSize;
    }

}
