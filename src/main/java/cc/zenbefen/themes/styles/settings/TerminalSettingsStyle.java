/*
 * Holds a palette array and two text style names for the terminal widget.
 */
package cc.zenbefen.themes.styles.settings;

public class TerminalSettingsStyle {

    public int[] getCustomizedPalette() {
        return customizedPalette;
    }

    /**
     * `getCustomizedPalette` returns this array itself, so writing into the returned array changes
     * this object.
     */
    private int[] customizedPalette;

    private String fontLabelTextStyle;

    private String textLabelTextStyle;

    public String getTextLabelTextStyle() {
        return textLabelTextStyle;
    }

    public String getFontLabelTextStyle() {
        return fontLabelTextStyle;
    }

}
