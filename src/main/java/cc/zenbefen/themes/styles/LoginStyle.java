/*
 * Login screen style as public fields: text style names for the login form, its error, the
 * forgot-password link and the reset dialog, plus two sets of button details.
 */
package cc.zenbefen.themes.styles;

import cc.zenbefen.themes.styles.settings.ButtonStyle;

import serialization.JsonKey;

public class LoginStyle extends ScreenStyle {

    public String companyNameTextStyle;
    public String projectNameTextStyle;
    public String loginErrorTextStyle;

    @JsonKey("ActionButton")
    public ButtonStyle.ButtonStyleDetails actionButton;

    public String forgotPasswordLinkTextStyle;

    public String resetTitleTextStyle;
    public String resetMessageTextStyle;

    @JsonKey("ResetOkButton")
    public ButtonStyle.ButtonStyleDetails resetOkButton;

    public LoginStyle() {
    }

}
