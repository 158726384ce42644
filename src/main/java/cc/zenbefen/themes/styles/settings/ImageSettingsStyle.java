/*
 * Gives colors and a text style for the image widget's index label and image background.
 */
package cc.zenbefen.themes.styles.settings;

public class ImageSettingsStyle {

    public float getImageBgAlpha() {
        return imageBgAlpha;
    }

    public int getImageBgColor() {
        return imageBgColor;
    }

    public int getIndexBgColor() {
        return indexBgColor;
    }

    public String getIndexTextStyle() {
        return indexTextStyle;
    }

    private int indexBgColor;

    private int imageBgColor;

    /**
     * Alpha starts at 1.0, so an unset alpha means fully opaque, while both colors start at 0.
     */
    private float imageBgAlpha = 1.0f;

    private String indexTextStyle;
}
