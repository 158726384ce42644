/*
 * Bottom bar styling: background and selected colors as ints, plus the names of a shadow and a
 * text style, all exposed through plain getters.
 */
package cc.zenbefen.themes.styles;

public class BottomBar {

    private int backgroundColor;
    private int selectedColor;

    private String shadow;
    private String textStyle;

    public BottomBar() {
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public String getShadow() {
        return shadow;
    }

    public String getTextStyle() {
        return textStyle;
    }

}
