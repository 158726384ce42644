/*
 * Extends `ScreenStyle` with title, subtitle and message text style names. The three are read only
 * through getters.
 */
package cc.zenbefen.themes.styles.settings;

import cc.zenbefen.themes.styles.ScreenStyle;

public class ShareScreenStyle extends ScreenStyle {

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public String getSubtitleTextStyle() {
        return subtitleTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    private String titleTextStyle;

    private String subtitleTextStyle;

    private String messageTextStyle;

}
