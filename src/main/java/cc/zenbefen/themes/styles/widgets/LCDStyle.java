/*
 * Holds LCD widget styling: dark, light and default colors, a logo image name and a text-style
 * name for the message label.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class LCDStyle extends WidgetStyle {

    private int darkColor;
    private int lightColor;
    /**
     * This is the only color with a non-zero initializer; darkColor and lightColor start at 0.
     */
    private int defaultColor = 0xFFFFFFFF;
    private String logoImage;
    private String messageLabelTextStyle;

    public int getDarkColor() {
        return darkColor;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getLightColor() {
        return lightColor;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public String getMessageLabelTextStyle() {
        return messageLabelTextStyle;
    }

}
