/*
 * Header styling: a background color index, an icon color, and shadow and text style names; a
 * second constructor copies another header but uses a new background.
 */
package cc.zenbefen.themes.styles;

import cc.zenbefen.themes.AppTheme;

public class Header {

    private int backgroundColor;
    private String shadow;
    private int iconColor;

    private String textStyle;

    public Header() {
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getShadow() {
        return shadow;
    }

    public String getTextStyle() {
        return textStyle;
    }

    /**
     * Copies every field except the background from header, which therefore must not be null.
     */
    public Header(Header header, int color) {
        backgroundColor = color;
        iconColor = header.iconColor;
        textStyle = header.textStyle;
        shadow = header.shadow;
    }

    /**
     * Resolves the stored index through the theme's colors array, so an out-of-range index gives
     * colors[0].
     */
    public int getBackgroundColor(AppTheme appTheme) {
        return appTheme.parseColor(backgroundColor);
    }

}
