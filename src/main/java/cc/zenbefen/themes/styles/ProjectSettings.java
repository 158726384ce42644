/*
 * Project settings screen style built on ScreenStyle: a palette of ints, text style names for
 * energy, guide, BLE hint and token text, two sharing guide sections and a nested token-sent alert
 * style. Getters return the stored objects, so getPalette hands out the array itself rather than a
 * copy.
 */
package cc.zenbefen.themes.styles;

import cc.zenbefen.themes.styles.settings.ProjectGuideStyle;

import serialization.JsonKey;

public class ProjectSettings extends ScreenStyle {

    private int[] palette;

    private String energyCostTextStyle;
    private String energyRecycleTextStyle;

    private String guideTextStyle;

    /**
     * SharingGuide and SharingLink use the same style type but fill separate fields.
     */
    @JsonKey("SharingGuide")
    private ProjectGuideStyle sharingGuide;

    @JsonKey("SharingLink")
    private ProjectGuideStyle sharingLink;

    private String bleHintLabelTextStyle;

    @JsonKey("TokenSentAlert")
    private TokenSentAlertStyle tokenSentAlertStyle;

    private String tokenTextStyle;

    public ProjectSettings() {
    }

    public String getBleHintLabelTextStyle() {
        return bleHintLabelTextStyle;
    }

    public String getEnergyCostTextStyle() {
        return energyCostTextStyle;
    }

    public String getEnergyRecycleTextStyle() {
        return energyRecycleTextStyle;
    }

    public String getGuideTextStyle() {
        return guideTextStyle;
    }

    public int[] getPalette() {
        return palette;
    }

    public ProjectGuideStyle getSharingGuide() {
        return sharingGuide;
    }

    public ProjectGuideStyle getSharingLink() {
        return sharingLink;
    }

    public TokenSentAlertStyle getTokenSentAlertStyle() {
        return tokenSentAlertStyle;
    }

    public String getTokenTextStyle() {
        return tokenTextStyle;
    }


    /**
     * Alert style with a background color and text style names for its info and message lines,
     * read from the TokenSentAlert key.
     */
    public static class TokenSentAlertStyle {

        private int backgroundColor;
        private String infoTextStyle;
        private String messageTextStyle;

        public TokenSentAlertStyle() {
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public String getInfoTextStyle() {
            return infoTextStyle;
        }

        public String getMessageTextStyle() {
            return messageTextStyle;
        }

    }

}
