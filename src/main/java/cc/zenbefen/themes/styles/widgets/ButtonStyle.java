/*
 * Holds button styling values: base color, corner radius given either in pixels or as a
 * percentage, stroke, selected-text color and a text-style name.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class ButtonStyle extends WidgetStyle {

    private int baseColor;
    private int cornerRadius;
    /**
     * Starts at -1 rather than 0, so callers can tell an unset percentage apart from an explicit
     * 0.
     */
    private int cornerRadiusInPercent = -1;
    /**
     * Defaults to 1, unlike the other int fields, which start at 0.
     */
    private int stroke = 1;
    private int textSelectedColor;
    private String textStyle;

    public int getBaseColor() {
        return baseColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }

    public int getStroke() {
        return stroke;
    }

    public int getTextSelectedColor() {
        return textSelectedColor;
    }

    public String getTextStyle() {
        return textStyle;
    }

    @Override
    public String toString() {
        // Reports only baseColor and textStyle, so two instances with different radius or stroke
        // values can print the same string.
        return "ButtonWidget{" +
               "baseColor=" + baseColor +
               ", textStyle='" + textStyle + '\'' +
               '}';
    }

}
