/*
 * Holds a single LED stroke color, which stays 0 until it is filled in.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class LedStyle extends WidgetStyle {

    private int strokeColor;

    public LedStyle() {
    }

    public int getStrokeColor() {
        return strokeColor;
    }

}
