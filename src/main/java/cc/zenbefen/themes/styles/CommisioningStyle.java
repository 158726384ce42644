/*
 * Style section for the commissioning screens: a progress color, text style names for titles,
 * messages and two cancel states, and a nested QR provisioning style read from the QR key. Every
 * field is returned as stored, with no defaults or conversion.
 */
package cc.zenbefen.themes.styles;

import serialization.JsonKey;

public class CommisioningStyle {

    private int progressColor;

    private String titleTextStyle;
    private String subtitleTextStyle;
    private String messageTextStyle;
    private String cancelDefaultTextStyle;
    private String cancelWaitTextStyle;

    @JsonKey("QR")
    private QRProvisioningStyle qrProvisioningStyle;

    public CommisioningStyle() {}

    public String getCancelDefaultTextStyle() {
        return cancelDefaultTextStyle;
    }

    public String getCancelWaitTextStyle() {
        return cancelWaitTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public QRProvisioningStyle getQrProvisioningStyle() {
        return qrProvisioningStyle;
    }

    public String getSubtitleTextStyle() {
        return subtitleTextStyle;
    }

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    /**
     * Extends ScreenStyle with an icon color and its own message and add-device text style names;
     * its messageTextStyle is separate from the outer field of the same name.
     */
    public static class QRProvisioningStyle extends ScreenStyle {

        private int iconColor;
        private String messageTextStyle;
        private String addDeviceTextStyle;

        public QRProvisioningStyle() {
        }

        public String getAddDeviceTextStyle() {
            return addDeviceTextStyle;
        }

        public int getIconColor() {
            return iconColor;
        }

        public String getMessageTextStyle() {
            return messageTextStyle;
        }

    }

}
