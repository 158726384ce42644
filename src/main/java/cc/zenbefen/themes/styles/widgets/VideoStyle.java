/*
 * Video widget style with a button color, a background color and three text-style names for the
 * error, empty and URL text. The button color is the only field with a setter. The copy
 * constructor takes every other declared field from an existing style and uses a new button color,
 * so two variants can differ in button color alone.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

/**
 * The style for a video widget
 */
public class VideoStyle extends WidgetStyle {

    private int buttonColor;
    private String errorTextStyle;
    private String emptyTextStyle;
    private String urlTextStyle;
    private int backgroundColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public String getEmptyTextStyle() {
        return emptyTextStyle;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public String getUrlTextStyle() {
        return urlTextStyle;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public VideoStyle() {
    }

    /**
     * Copies only the five fields declared in this class. Error, empty and URL text styles and the
     * background come from the source, and buttonColor comes from the argument. Fields inherited
     * from WidgetStyle are not copied here.
     */
    public VideoStyle(VideoStyle mediaStreamViewStyle, int buttonColor) {
        this.errorTextStyle = mediaStreamViewStyle.errorTextStyle;
        this.emptyTextStyle = mediaStreamViewStyle.emptyTextStyle;
        this.urlTextStyle = mediaStreamViewStyle.urlTextStyle;
        this.buttonColor = buttonColor;
        this.backgroundColor = mediaStreamViewStyle.backgroundColor;
    }

}
