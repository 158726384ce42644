/*
 * Holds slope-control styling: text styles for the axis labels and values, grid lines given as a
 * color plus an alpha, the handle's fill color and shadow, and a highlight with its own background
 * color, shadow and text styles for its label and value. The class is final, so it cannot be
 * subclassed.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public final class SlopeControlStyle extends WidgetStyle {

    private String axisLabelTextStyle;
    private String axisValueTextStyle;
    /**
     * The explicit 0 matches the Java default, so the grid lines have zero alpha until this field
     * is filled in.
     */
    private float gridLinesAlpha = 0;
    private int gridLinesColor;
    private int handleFillColor;
    /**
     * The shadows are names stored as strings, while the other color values are ints.
     */
    private String handleShadow;
    private int highlightBgColor;
    private String highlightLabelTextStyle;
    private String highlightShadow;
    private String highlightValueTextStyle;

    public String getAxisLabelTextStyle() {
        return axisLabelTextStyle;
    }

    public String getAxisValueTextStyle() {
        return axisValueTextStyle;
    }

    public float getGridLinesAlpha() {
        return gridLinesAlpha;
    }

    public int getGridLinesColor() {
        return gridLinesColor;
    }

    public int getHandleFillColor() {
        return handleFillColor;
    }

    public String getHandleShadow() {
        return handleShadow;
    }

    public int getHighlightBgColor() {
        return highlightBgColor;
    }

    public String getHighlightLabelTextStyle() {
        return highlightLabelTextStyle;
    }

    public String getHighlightShadow() {
        return highlightShadow;
    }

    public String getHighlightValueTextStyle() {
        return highlightValueTextStyle;
    }

}
