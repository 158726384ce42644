/*
 * Holds the colors, alpha values and text-style names used to draw a super graph widget, grouped
 * by graph element: area, position marker, axis, buttons, goal line and tint, legend, values,
 * value bar, fills, bars, messages, period selector and title. The class is final and declares no
 * setters or constructors, so its fields are read only through getters. Each alpha field starts at
 * 1f. Colors that are never assigned read as 0, and text-style names and the gradient array read
 * as null.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

/**
 * The style for a super graph widget
 */
public final class SuperGraphStyle extends WidgetStyle {

    private float areaAlpha = 1f;

    /**
     * Colors are packed ints, so an unassigned color reads as 0 rather than null.
     */
    private int positionLineColor;
    private int positionBackgroundColor;
    private String positionTextStyle;
    private String positionShadow;

    private String axisTextStyle;

    private int buttonIconColor;

    private int goalLineColor;
    private int goalTintColor;
    /**
     * The goal tint keeps its own alpha, separate from goalTintColor, so the tint's opacity can
     * change without changing its color.
     */
    private float goalTintAlpha = 1f;
    private String goalTextStyle;

    private String legendTextStyle;

    private String valueTextStyle;

    private int valueBarBackgroundColor;
    private float valueBarBackgroundAlpha = 1f;

    private float binaryFillAlpha = 1f;

    /**
     * Unlike the single-value alphas, this holds several values and has no default, so
     * getGradientFillAlpha returns null until the field is assigned. The getter returns the array
     * itself, so a caller that changes its elements changes this style too.
     */
    private float[] gradientFillAlpha;

    private float barAlpha = 1f;

    private String messageTextStyle;

    private String periodTextStyle;
    private int periodSelectionColor;

    private String titleTextStyle;

    public float getAreaAlpha() {
        return areaAlpha;
    }

    public String getAxisTextStyle() {
        return axisTextStyle;
    }

    public float getBarAlpha() {
        return barAlpha;
    }

    public float getBinaryFillAlpha() {
        return binaryFillAlpha;
    }

    public int getButtonIconColor() {
        return buttonIconColor;
    }

    public int getGoalLineColor() {
        return goalLineColor;
    }

    public String getGoalTextStyle() {
        return goalTextStyle;
    }

    public float getGoalTintAlpha() {
        return goalTintAlpha;
    }

    public int getGoalTintColor() {
        return goalTintColor;
    }

    public float[] getGradientFillAlpha() {
        return gradientFillAlpha;
    }

    public String getLegendTextStyle() {
        return legendTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public int getPeriodSelectionColor() {
        return periodSelectionColor;
    }

    public String getPeriodTextStyle() {
        return periodTextStyle;
    }

    public int getPositionBackgroundColor() {
        return positionBackgroundColor;
    }

    public int getPositionLineColor() {
        return positionLineColor;
    }

    public String getPositionShadow() {
        return positionShadow;
    }

    public String getPositionTextStyle() {
        return positionTextStyle;
    }

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public float getValueBarBackgroundAlpha() {
        return valueBarBackgroundAlpha;
    }

    public int getValueBarBackgroundColor() {
        return valueBarBackgroundColor;
    }

    public String getValueTextStyle() {
        return valueTextStyle;
    }

}
