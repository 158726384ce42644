/*
 * Holds media-player colors for the play, skip and stop buttons, plus a name text style. It does
 * not extend WidgetStyle, and its fields are public.
 */
package cc.zenbefen.themes.styles.widgets;

public class PlayerStyle {

    public int playButtonColor;
    public String nameTextStyle;
    public int skipButtonColor;
    public int stopButtonColor;

    public PlayerStyle() {
    }

    /**
     * Copies other, but swaps actionColorNew into any button color that exactly equals
     * actionColor. For example, with actionColor 3 and actionColorNew 8, a playButtonColor of 3
     * becomes 8 and a stopButtonColor of 4 stays 4. nameTextStyle is copied unchanged.
     */
    public PlayerStyle(PlayerStyle other, int actionColor, int actionColorNew) {
        nameTextStyle = other.nameTextStyle;
        skipButtonColor = other.skipButtonColor == actionColor ? actionColorNew : other.skipButtonColor;
        playButtonColor = other.playButtonColor == actionColor ? actionColorNew : other.playButtonColor;
        stopButtonColor = other.stopButtonColor == actionColor ? actionColorNew : other.stopButtonColor;
    }

}
