/*
 * Holds gauge styling: text-style names for the min/max and value labels, and a path background
 * given as a color with a separate float alpha.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class GaugeStyle extends WidgetStyle {

    private String minMaxLabelTextStyle;
    /**
     * Alpha is kept apart from pathBackgroundColor, so whoever draws the gauge must combine the
     * two.
     */
    private float pathBackgroundAlpha;
    private int pathBackgroundColor;
    private String valueLabelTextStyle;

    public String getMinMaxLabelTextStyle() {
        return minMaxLabelTextStyle;
    }

    public float getPathBackgroundAlpha() {
        return pathBackgroundAlpha;
    }

    public int getPathBackgroundColor() {
        return pathBackgroundColor;
    }

    public String getValueLabelTextStyle() {
        return valueLabelTextStyle;
    }

}
