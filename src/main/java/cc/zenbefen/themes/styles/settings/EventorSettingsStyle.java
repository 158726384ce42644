/*
 * Exposes, as public fields, the Eventor element button style, a highlight color and the prompt
 * and rule text style names.
 */
package cc.zenbefen.themes.styles.settings;

public class EventorSettingsStyle {
    public ButtonStyle.ButtonStyleDetails elementButton;
    public int highlightColor;
    public String promptTextStyle;
    public String ruleTextStyle;
}
