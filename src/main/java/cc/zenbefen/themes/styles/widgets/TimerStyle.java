/*
 * Timer widget style that adds one text-style name, null until assigned and read through its
 * getter.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

/**
 * Timer widget style
 */
public class TimerStyle extends WidgetStyle {

    private String timerTextStyle;

    public TimerStyle() {
    }

    public String getTimerTextStyle() {
        return timerTextStyle;
    }

}
