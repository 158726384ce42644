/*
 * Holds RGB-widget styling: the handle's stroke color and width, and the text-style name used for
 * pin values.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class RGBStyle extends WidgetStyle {

    private int handleStrokeColor;
    private int handleStrokeWidth;
    private String pinValuesTextStyle;

    public int getHandleStrokeColor() {
        return handleStrokeColor;
    }

    public int getHandleStrokeWidth() {
        return handleStrokeWidth;
    }

    public String getPinValuesTextStyle() {
        return pinValuesTextStyle;
    }

}
