/*
 * Style section for the export screens: icon and checked colors, text style names for titles,
 * check boxes, messages, links and app names, and a nested project menu style from the ProjectMenu
 * key. Every member is read through a plain getter.
 */
package cc.zenbefen.themes.styles;

import serialization.JsonKey;

public class ExportStyle {

    private int iconColor;

    private String titleTextStyle;
    private String subtitleTextStyle;
    private String checkBoxTextStyle;
    private String checkBoxProvisioningTextStyle;
    private String messageTextStyle;
    private String messageBoldTextStyle;
    private String linkTextStyle;

    private int checkedColor;

    private String appNameSmallTextStyle;
    private String appNameLargeTextStyle;

    @JsonKey("ProjectMenu")
    private ProjectMenuStyle projectMenuStyle;

    public ExportStyle() {
    }

    public String getAppNameLargeTextStyle() {
        return appNameLargeTextStyle;
    }

    public String getAppNameSmallTextStyle() {
        return appNameSmallTextStyle;
    }

    public String getCheckBoxProvisioningTextStyle() {
        return checkBoxProvisioningTextStyle;
    }

    public String getCheckBoxTextStyle() {
        return checkBoxTextStyle;
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getLinkTextStyle() {
        return linkTextStyle;
    }

    public String getMessageBoldTextStyle() {
        return messageBoldTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public ProjectMenuStyle getProjectMenuStyle() {
        return projectMenuStyle;
    }

    public String getSubtitleTextStyle() {
        return subtitleTextStyle;
    }

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    /**
     * Project menu style built on ScreenStyle, adding icon and separator colors, a separator alpha
     * and device text style names; being final, it cannot be extended further.
     */
    public final static class ProjectMenuStyle extends ScreenStyle {

        private int iconColor;
        private int separatorColor;

        /**
         * Stored as a float factor; AppTheme.parseColor(int, float) scales such a factor by 255
         * and throws unless the result lies between 0 and 255.
         */
        private float separatorAlpha;

        private String labelTextStyle;
        private String deviceNameTextStyle;

        /**
         * The JSON key is the shortened deviceDescTextStyle rather than the field name.
         */
        @JsonKey("deviceDescTextStyle")
        private String deviceDescriptionTextStyle;
        private String deviceAddTextStyle;

        public ProjectMenuStyle() {
        }

        public String getDeviceAddTextStyle() {
            return deviceAddTextStyle;
        }

        public String getDeviceDescriptionTextStyle() {
            return deviceDescriptionTextStyle;
        }

        public String getDeviceNameTextStyle() {
            return deviceNameTextStyle;
        }

        public int getIconColor() {
            return iconColor;
        }

        public String getLabelTextStyle() {
            return labelTextStyle;
        }

        public float getSeparatorAlpha() {
            return separatorAlpha;
        }

        public int getSeparatorColor() {
            return separatorColor;
        }
    }

}
