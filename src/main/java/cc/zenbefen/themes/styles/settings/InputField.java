/*
 * Carries input field styling: stroke, text style, hint alpha, corner radius, background and
 * selected stroke width. It also derives an icon color from a theme. The copy constructor copies
 * every field. Each field is a primitive or a String, so the copy is fully independent of its
 * source.
 */
package cc.zenbefen.themes.styles.settings;

import cc.zenbefen.themes.AppTheme;

@SuppressWarnings("WeakerAccess")
public class InputField {

    /**
     * Starting value for `cornerRadiusInPercent` and `backgroundColor` when nothing sets them.
     */
    public static final int NONE = -1;

    public InputField() {
        super();
    }

    /**
     * The copy receives each of the eleven fields. A field added to the class must also be added
     * here, or copies get its initializer value instead. A null source throws
     * `NullPointerException`.
     */
    public InputField(InputField source) {
        super();
        this.strokeColor = source.strokeColor;
        this.strokeAlpha = source.strokeAlpha;
        this.strokeUnselectedAlpha = source.strokeUnselectedAlpha;
        this.textStyle = source.textStyle;
        this.hintAlpha = source.hintAlpha;
        this.cornerRadius = source.cornerRadius;
        this.cornerRadiusInPercent = source.cornerRadiusInPercent;
        this.strokeWidth = source.strokeWidth;
        this.backgroundColor = source.backgroundColor;
        this.backgroundAlpha = source.backgroundAlpha;
        this.selectedStrokeWidth = source.selectedStrokeWidth;
    }

    public float getBackgroundAlpha() {
        return this.backgroundAlpha;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return this.cornerRadiusInPercent;
    }

    public float getHintAlpha() {
        return this.hintAlpha;
    }

    /**
     * Looks the color up from the theme on each call instead of storing it. For example, a theme
     * with a "green" tag returns that color, and one without it returns `getPrimaryColor()`.
     */
    public int getIconColor(AppTheme theme) {
        int result = theme.getColorByTag("green");
        // -1 means the theme has no color for the tag
        return (result != -1 ? result : theme.getPrimaryColor());
    }

    public int getSelectedStrokeWidth() {
        return this.selectedStrokeWidth;
    }

    public float getStrokeAlpha() {
        return this.strokeAlpha;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public float getStrokeUnselectedAlpha() {
        return this.strokeUnselectedAlpha;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public String getTextStyle() {
        return this.textStyle;
    }

    /**
     * Public so that callers can override the percentage radius after the object is built.
     */
    public void setCornerRadiusInPercent(final int value) {
        this.cornerRadiusInPercent = value;
    }

    /**
     * Protected, so only subclasses and this package can change the selected stroke width.
     */
    protected void setSelectedStrokeWidth(final int value) {
        this.selectedStrokeWidth = value;
    }

    private int strokeColor;

    private float strokeAlpha;

    private float strokeUnselectedAlpha;

    private String textStyle;

    private float hintAlpha;

    private int cornerRadius;

    /**
     * `NONE` here means no percentage radius. `cornerRadius` itself starts at 0.
     */
    private int cornerRadiusInPercent = NONE;

    private int strokeWidth;

    private int backgroundColor = NONE;

    private float backgroundAlpha;

    /**
     * Starts at 1, unlike the other widths, which start at 0.
     */
    private int selectedStrokeWidth = 1;

}
