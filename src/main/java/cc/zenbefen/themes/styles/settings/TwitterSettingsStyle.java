/*
 * Holds the Twitter widget's user name and connected text styles, plus a button style.
 */
package cc.zenbefen.themes.styles.settings;

import com.google.gson.annotations.SerializedName;

public class TwitterSettingsStyle {

    public ButtonStyle.ButtonStyleDetails getButtonStyle() {
        return button;
    }

    public String getConnectedTextStyle() {
        return connectedTextStyle;
    }

    public String getUserNameTextStyle() {
        return userNameTextStyle;
    }

    private String userNameTextStyle;

    private String connectedTextStyle;

    /**
     * Private, but Gson fills it from the "Button" key, and callers read it through
     * `getButtonStyle`.
     */
    @SerializedName("Button")
    private ButtonStyle.ButtonStyleDetails button;

}
