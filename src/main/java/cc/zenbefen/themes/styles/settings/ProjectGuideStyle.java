/*
 * Supplies two text style names for guide labels, read through getters.
 */
package cc.zenbefen.themes.styles.settings;

public class ProjectGuideStyle {

    public String getGuideLabel1TextStyle() {
        return guideLabel1TextStyle;
    }

    public String getGuideLabel2TextStyle() {
        return guideLabel2TextStyle;
    }

    private String guideLabel1TextStyle;
    private String guideLabel2TextStyle;

}
