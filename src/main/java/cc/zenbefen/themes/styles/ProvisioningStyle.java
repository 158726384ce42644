/*
 * Groups the styling for the provisioning screens: top-level colors and text-style names, plus two
 * nested style objects for the Wi-Fi scan screen and the device setup screen, reached through
 * getWifiScanScreenStyle and getDeviceSetupScreenStyle. All state is private and exposed only
 * through getters, so any value other than a field initializer has to be assigned from outside
 * these classes. Text styles are kept as String names and colors as ints, with opacities stored as
 * separate floats beside their colors. WiFiScanScreenStyle extends ScreenStyle and so inherits
 * background resolution, while DeviceSetupScreenStyle does not.
 */
package cc.zenbefen.themes.styles;

import ee.c_2;

public final class ProvisioningStyle extends ScreenStyle {

    private String helpButtonTextStyle;
    private String addDeviceButtonTextStyle;
    private String cancelButtonTextStyle;
    private String changeButtonTextStyle;
    private int addDeviceIconColor;

    private int iconColor;

    private String titleTextStyle;
    private String messageTextStyle;
    /**
     * errorColor and successColor are plain color ints and are independent of errorTextStyle
     * below, which is a style name.
     */
    private int errorColor;
    private int successColor;

    private int stepColor;

    private int checkBoxColor;
    private String checkBoxTextStyle;

    private String errorTextStyle;

    private String stepTextStyle;

    /**
     * Title and message styles for the start step, kept apart from titleTextStyle and
     * messageTextStyle.
     */
    private String startTitleTextStyle;
    private String startMessageTextStyle;

    /**
     * Null until assigned, so callers of getWifiScanScreenStyle must handle a missing nested
     * style; deviceSetupScreenStyle below behaves the same way.
     */
    @c_2("WiFiScan")
    private WiFiScanScreenStyle wifiScanScreenStyle;

    @c_2("DeviceSetup")
    private DeviceSetupScreenStyle deviceSetupScreenStyle;

    public String getAddDeviceButtonTextStyle() {
        return addDeviceButtonTextStyle;
    }

    public int getAddDeviceIconColor() {
        return addDeviceIconColor;
    }

    public String getCancelButtonTextStyle() {
        return cancelButtonTextStyle;
    }

    public String getChangeButtonTextStyle() {
        return changeButtonTextStyle;
    }

    public int getCheckBoxColor() {
        return checkBoxColor;
    }

    public String getCheckBoxTextStyle() {
        return checkBoxTextStyle;
    }

    public DeviceSetupScreenStyle getDeviceSetupScreenStyle() {
        return deviceSetupScreenStyle;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public String getHelpButtonTextStyle() {
        return helpButtonTextStyle;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public String getStartMessageTextStyle() {
        return startMessageTextStyle;
    }

    public String getStartTitleTextStyle() {
        return startTitleTextStyle;
    }

    public int getStepColor() {
        return stepColor;
    }

    public String getStepTextStyle() {
        return stepTextStyle;
    }

    public int getSuccessColor() {
        return successColor;
    }

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public WiFiScanScreenStyle getWifiScanScreenStyle() {
        return wifiScanScreenStyle;
    }

    /**
     * Extends ScreenStyle, so the scan screen's background comes from the inherited
     * gradient-or-color lookup, while its own fields cover the header, the empty state, device
     * rows and separators.
     */
    public static final class WiFiScanScreenStyle extends ScreenStyle {

        private String headerTextStyle;
        private String emptyTextStyle;

        /**
         * Defaults to 0.25, so device icons draw at a quarter opacity unless another value is
         * assigned; separatorAlpha and notSupportDeviceAlpha have no initializer and start at 0.
         */
        private float deviceIconAlpha = 0.25f;
        private int deviceIconColor;

        private String deviceNameTextStyle;

        private int separatorColor;
        private float separatorAlpha;

        private float notSupportDeviceAlpha;

        public float getDeviceIconAlpha() {
            return deviceIconAlpha;
        }

        public int getDeviceIconColor() {
            return deviceIconColor;
        }

        public String getDeviceNameTextStyle() {
            return deviceNameTextStyle;
        }

        public String getEmptyTextStyle() {
            return emptyTextStyle;
        }

        public String getHeaderTextStyle() {
            return headerTextStyle;
        }

        public float getNotSupportDeviceAlpha() {
            return notSupportDeviceAlpha;
        }

        public float getSeparatorAlpha() {
            return separatorAlpha;
        }

        public int getSeparatorColor() {
            return separatorColor;
        }
    }

    /**
     * Does not extend ScreenStyle and so has no background of its own. It styles the setup icon,
     * the title, message and step text, the recent-device list and the progress bar.
     */
    public static final class DeviceSetupScreenStyle {

        private int iconColor;

        private String titleTextStyle;
        private String messageTextStyle;

        /**
         * Color and alpha are stored separately for the recent layout, the recent device icon
         * background, the drag color and both progress-bar layers; every one of these alphas
         * starts at 1, fully opaque.
         */
        private int recentLayoutBg;
        private float recentLayoutAlpha = 1f;
        private int recentLayoutCornersRadius;

        private int recentDeviceIconBgColor;
        private float recentDeviceIconBgAlpha = 1f;
        private int recentDeviceCornersRadius; // corners radius

        private String recentHeaderTextStyle;
        private String recentDeviceNameTextStyle;
        private String recentMetaNameTextStyle;
        private String recentMetaValueTextStyle;

        private String stepTextStyle;

        /**
         * Held as a String name, like the text styles, rather than as a ShadowStyle instance.
         */
        private String recentElementShadow;

        private int recentDragColor;
        private float recentDragAlpha = 1f;

        private int progressBarBgColor;
        private float progressBarBgAlpha = 1f;

        private int progressBarProgressColor;
        private float progressBarProgressAlpha = 1f;

        public int getIconColor() {
            return iconColor;
        }

        public String getMessageTextStyle() {
            return messageTextStyle;
        }

        public float getProgressBarBgAlpha() {
            return progressBarBgAlpha;
        }

        public int getProgressBarBgColor() {
            return progressBarBgColor;
        }

        public float getProgressBarProgressAlpha() {
            return progressBarProgressAlpha;
        }

        public int getProgressBarProgressColor() {
            return progressBarProgressColor;
        }

        public int getRecentDeviceCornersRadius() {
            return recentDeviceCornersRadius;
        }

        public float getRecentDeviceIconBgAlpha() {
            return recentDeviceIconBgAlpha;
        }

        public int getRecentDeviceIconBgColor() {
            return recentDeviceIconBgColor;
        }

        public String getRecentDeviceNameTextStyle() {
            return recentDeviceNameTextStyle;
        }

        public float getRecentDragAlpha() {
            return recentDragAlpha;
        }

        public int getRecentDragColor() {
            return recentDragColor;
        }

        public String getRecentElementShadow() {
            return recentElementShadow;
        }

        public String getRecentHeaderTextStyle() {
            return recentHeaderTextStyle;
        }

        public float getRecentLayoutAlpha() {
            return recentLayoutAlpha;
        }

        public int getRecentLayoutBg() {
            return recentLayoutBg;
        }

        public int getRecentLayoutCornersRadius() {
            return recentLayoutCornersRadius;
        }

        public String getRecentMetaNameTextStyle() {
            return recentMetaNameTextStyle;
        }

        public String getRecentMetaValueTextStyle() {
            return recentMetaValueTextStyle;
        }

        public String getStepTextStyle() {
            return stepTextStyle;
        }

        public String getTitleTextStyle() {
            return titleTextStyle;
        }
    }

}
