/*
 * Holds three range value colors and a code label text style for the RGB widget. The class has
 * only getters, and the colors default to 0.
 */
package cc.zenbefen.themes.styles.settings;

public class RGBSettingsStyle {

    public String getCodeLabelTextStyle() {
        return codeLabelTextStyle;
    }

    public int getRangeValues1Color() {
        return rangeValues1Color;
    }

    public int getRangeValues2Color() {
        return rangeValues2Color;
    }

    public int getRangeValues3Color() {
        return rangeValues3Color;
    }

    private int rangeValues1Color;

    private int rangeValues2Color;

    private int rangeValues3Color;

    private String codeLabelTextStyle;

}
