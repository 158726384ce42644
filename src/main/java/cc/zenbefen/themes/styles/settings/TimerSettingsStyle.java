/*
 * Holds one text style name for the timer's interval border.
 */
package cc.zenbefen.themes.styles.settings;

public class TimerSettingsStyle {

    public String getIntervalBorderTextStyle() {
        return intervalBorderTextStyle;
    }

    private String intervalBorderTextStyle;

}
