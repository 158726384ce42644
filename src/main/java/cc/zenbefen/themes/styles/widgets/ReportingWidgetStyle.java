/*
 * Holds reporting-widget styling with non-zero defaults: corner radius 2, stroke 2, and text sizes
 * 12, 16 and 20. It also holds an icon color and a value text style. It does not extend
 * WidgetStyle.
 */
package cc.zenbefen.themes.styles.widgets;

public class ReportingWidgetStyle {

    /**
     * The initializers run before the empty constructor body, so every new instance starts with
     * these values.
     */
    private int cornersRadius = 2;
    private int iconColor;
    private int largeTextSize = 20;
    private int mediumTextSize = 16;
    private int smallTextSize = 12;
    private int stroke = 2;
    private String valueTextStyle;

    public ReportingWidgetStyle() {
    }

    public int getCornersRadius() {
        return cornersRadius;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getLargeTextSize() {
        return largeTextSize;
    }

    public int getMediumTextSize() {
        return mediumTextSize;
    }

    public int getSmallTextSize() {
        return smallTextSize;
    }

    public int getStroke() {
        return stroke;
    }

    public String getValueTextStyle() {
        return valueTextStyle;
    }

}
