/*
 * Energy tutorial screen style exposed as public fields: two background colors, two text style
 * names and OK button details.
 */
package cc.zenbefen.themes.styles;

import cc.zenbefen.themes.styles.settings.ButtonStyle;

import serialization.JsonKey;

public class EnergyTutorial extends ScreenStyle {

    public int imageBackgroundColor;
    public int textBackgroundColor;

    public String titleTextStyle;
    public String descriptionTextStyle;

    @JsonKey("OkButton")
    public ButtonStyle.ButtonStyleDetails okButton;

    public EnergyTutorial() {
    }

}
