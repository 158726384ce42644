/*
 * Holds graph styling: a grid background and grid lines, each given as a color plus a separate
 * float alpha, and a text-style name for timestamp labels.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class GraphStyle extends WidgetStyle {

    private float gridBackgroundAlpha;
    private int gridBackgroundColor;
    private float gridLinesAlpha;
    private int gridLinesColor;
    private String timestampLabelTextStyle;

    public float getGridBackgroundAlpha() {
        return gridBackgroundAlpha;
    }

    public int getGridBackgroundColor() {
        return gridBackgroundColor;
    }

    public float getGridLinesAlpha() {
        return gridLinesAlpha;
    }

    public int getGridLinesColor() {
        return gridLinesColor;
    }

    public String getTimestampLabelTextStyle() {
        return timestampLabelTextStyle;
    }

}
