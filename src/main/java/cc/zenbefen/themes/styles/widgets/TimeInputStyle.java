/*
 * Time input widget style holding two text-style names, one for the time and one for the week,
 * each null until assigned.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

/**
 * Time input widget style
 */
public class TimeInputStyle extends WidgetStyle {

    private String timeTextStyle;
    private String weekTextStyle;

    public String getTimeTextStyle() {
        return timeTextStyle;
    }

    public String getWeekTextStyle() {
        return weekTextStyle;
    }

}
