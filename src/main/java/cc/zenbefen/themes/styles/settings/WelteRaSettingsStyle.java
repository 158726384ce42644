/*
 * Groups a label text style, a slider color and hint style, and a template id color and style for
 * one widget. Each value has only a getter.
 */
package cc.zenbefen.themes.styles.settings;

public class WelteRaSettingsStyle {

    public String getLabelTextStyle() {
        return labelTextStyle;
    }

    public int getSliderColor() {
        return sliderColor;
    }

    public int getTemplateIdColor() {
        return templateIdColor;
    }

    public String getSliderHintTextStyle() {
        return sliderHintTextStyle;
    }

    public String getTemplateIdTextStyle() {
        return templateIdTextStyle;
    }

    private String labelTextStyle;

    private int sliderColor;

    private String sliderHintTextStyle;

    private int templateIdColor;

    private String templateIdTextStyle;

}
