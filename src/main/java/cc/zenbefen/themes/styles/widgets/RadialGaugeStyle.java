/*
 * Holds radial-gauge styling: a path background color with a separate float alpha, and text-style
 * names for the value and suffix labels.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class RadialGaugeStyle extends WidgetStyle {

    private float pathBackgroundAlpha;
    private int pathBackgroundColor;
    private String suffixLabelTextStyle;
    private String valueLabelTextStyle;

    public float getPathBackgroundAlpha() {
        return pathBackgroundAlpha;
    }

    public int getPathBackgroundColor() {
        return pathBackgroundColor;
    }

    public String getSuffixLabelTextStyle() {
        return suffixLabelTextStyle;
    }

    public String getValueLabelTextStyle() {
        return valueLabelTextStyle;
    }

}
