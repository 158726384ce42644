/*
 * Holds three background colors (screen, text and image) and two text styles (title and
 * description) for a tutorial screen. Each is read through its own getter.
 */
package cc.zenbefen.themes.styles.settings;

public class TutorialScreenStyle {

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public String getDescriptionTextStyle() {
        return descriptionTextStyle;
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public int getImageBackgroundColor() {
        return imageBackgroundColor;
    }

    /**
     * Leaves every color at 0 and every text style at null.
     */
    public TutorialScreenStyle() {
    }

    private int textBackgroundColor;
    private int imageBackgroundColor;
    private int backgroundColor;
    private String titleTextStyle;
    private String descriptionTextStyle;
}
