/*
 * Supplies two label colors and three text style names for the LCD widget. Nothing in the class
 * sets them, and the colors default to 0.
 */
package cc.zenbefen.themes.styles.settings;

public class LCDSettingsStyle {

    public String getCodeLabelTextStyle() {
        return codeLabelTextStyle;
    }

    public String getFontLabelTextStyle() {
        return fontLabelTextStyle;
    }

    public int getLabel1Color() {
        return label1Color;
    }

    public int getLabel2Color() {
        return label2Color;
    }

    public String getLabelsTextStyle() {
        return labelsTextStyle;
    }

    private int label1Color;

    private int label2Color;

    private String codeLabelTextStyle;

    private String fontLabelTextStyle;

    private String labelsTextStyle;

}
