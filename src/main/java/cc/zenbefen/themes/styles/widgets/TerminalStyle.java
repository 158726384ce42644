/*
 * Terminal widget style holding background, light, dark and default colors plus an input-line
 * text-style name, all exposed through getters only.
 */
package cc.zenbefen.themes.styles.widgets;

import android.graphics.Color;

import cc.zenbefen.themes.styles.WidgetStyle;

/**
 * The style for a terminal widget
 */
public class TerminalStyle extends WidgetStyle {

    private int backgroundColor;
    private int lightColor;
    private int darkColor;
    /**
     * This is the only color with a non-zero default. It starts as opaque white, while the other
     * colors read as 0 until assigned.
     */
    private int defaultColor = Color.WHITE;

    private String inputLineTextStyle;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getDarkColor() {
        return darkColor;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public String getInputLineTextStyle() {
        return inputLineTextStyle;
    }

    public int getLightColor() {
        return lightColor;
    }

}
