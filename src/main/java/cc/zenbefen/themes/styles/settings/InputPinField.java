/*
 * Holds styling for a PIN input: stroke color, alphas and width, corner radius, a set of pin
 * colors and three text styles. `getPinColors` returns the stored array itself, not a copy. Only
 * the stroke color and the main text style have setters, so callers can replace those two after
 * construction.
 */
package cc.zenbefen.themes.styles.settings;

public class InputPinField {

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public String getHelpTextStyle() {
        return this.helpTextStyle;
    }

    public int[] getPinColors() {
        return this.pinColors;
    }

    public String getSelectedTextStyle() {
        return this.selectedTextStyle;
    }

    public float getStrokeAlpha() {
        return this.strokeAlpha;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public float getStrokePressedAlpha() {
        return this.strokePressedAlpha;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public String getTextStyle() {
        return this.textStyle;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setTextStyle(String style) {
        this.textStyle = style;
    }

    private int strokeColor;

    private float strokeAlpha;

    private float strokePressedAlpha;

    private int strokeWidth;

    private int cornerRadius;

    private int[] pinColors;

    private String textStyle;

    private String selectedTextStyle;

    private String helpTextStyle;

}
