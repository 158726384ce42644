/*
 * Adds to `ScreenStyle` the picker's text styles: header, busy, pin type, pin number and PWM. It
 * also holds a separator color and alpha. The values are read only through getters and have no
 * setters.
 */
package cc.zenbefen.themes.styles.settings;

import cc.zenbefen.themes.styles.ScreenStyle;

@SuppressWarnings("WeakerAccess")
public class Picker extends ScreenStyle {

    public String getBusyTextStyle() {
        return busyTextStyle;
    }

    public String getHeaderTextStyle() {
        return headerTextStyle;
    }

    public String getPinNumberTextStyle() {
        return pinNumberTextStyle;
    }

    public String getPinTypeTextStyle() {
        return pinTypeTextStyle;
    }

    public String getPwmTextStyle() {
        return pwmTextStyle;
    }

    public float getSeparatorAlpha() {
        return separatorAlpha;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    private String busyTextStyle;

    private String headerTextStyle;

    private String pinTypeTextStyle;

    private String pinNumberTextStyle;

    private String pwmTextStyle;

    private int separatorColor;

    /**
     * Defaults to 0, unlike several other alpha fields in these styles, which start at 1.0.
     */
    private float separatorAlpha;

}
