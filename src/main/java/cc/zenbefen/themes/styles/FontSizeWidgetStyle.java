/*
 * Adds small, medium and large text sizes to WidgetStyle, with initial values of 12, 16 and 20
 * that match AppTheme's own defaults.
 */
package cc.zenbefen.themes.styles;

public class FontSizeWidgetStyle extends WidgetStyle {

    private int smallTextSize = 12;
    private int mediumTextSize = 16;
    private int largeTextSize = 20;

    public int getLargeTextSize() {
        return largeTextSize;
    }

    public int getMediumTextSize() {
        return mediumTextSize;
    }

    public int getSmallTextSize() {
        return smallTextSize;
    }

}
