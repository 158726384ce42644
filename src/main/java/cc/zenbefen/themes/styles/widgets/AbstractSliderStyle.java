/*
 * Holds the styling values shared by slider widgets: the handle's corner radius, fill color and
 * shadow settings, and the corner radii and color of the path and progress bar. SliderStyle and
 * StepSliderStyle inherit these getters. The class never assigns its own instance fields, so each
 * getter returns the Java default (0, 0f or null) until something else fills the field in.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class AbstractSliderStyle extends WidgetStyle {

    /**
     * SliderStyle declares its own constant with the same name and value, which hides this one
     * inside SliderStyle.
     */
    public static final int NON_COLOR = 0x80000000;

    private int handleCornerRadius;
    private int handleFillColor;
    private String handleShadow;
    private float handleShadowAlpha;
    private float handleShadowBlur;
    private int handleShadowColor;
    private float pathAlpha;
    private int pathColor;
    private int pathCornerRadius;
    private int progressCornerRadius;

    public int getHandleCornerRadius() {
        return handleCornerRadius;
    }

    public int getHandleFillColor() {
        return handleFillColor;
    }

    public String getHandleShadow() {
        return handleShadow;
    }

    public float getHandleShadowAlpha() {
        return handleShadowAlpha;
    }

    public float getHandleShadowBlur() {
        return handleShadowBlur;
    }

    public int getHandleShadowColor() {
        return handleShadowColor;
    }

    public float getPathAlpha() {
        return pathAlpha;
    }

    public int getPathColor() {
        return pathColor;
    }

    public int getPathCornerRadius() {
        return pathCornerRadius;
    }

    public int getProgressCornerRadius() {
        return progressCornerRadius;
    }

}
