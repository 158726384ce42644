/*
 * Supplies one text style name for the joystick widget's code label.
 */
package cc.zenbefen.themes.styles.settings;

public class JoystickSettingsStyle {
    public String getCodeLabelTextStyle() {
        return codeLabelTextStyle;
    }

    private String codeLabelTextStyle;
}
