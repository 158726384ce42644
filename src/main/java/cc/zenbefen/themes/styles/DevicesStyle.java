/*
 * Style section for device lists: text style names for name, description, metafield name and
 * create labels, plus an icon color.
 */
package cc.zenbefen.themes.styles;

import com.google.gson.annotations.SerializedName;

public class DevicesStyle {

    private String nameTextStyle;

    /**
     * Gson's SerializedName, not the JsonKey used elsewhere, maps the JSON key descTextStyle onto
     * this field.
     */
    @SerializedName("descTextStyle")
    private String descriptionTextStyle;
    private String metafieldNameTextStyle;
    private String createTextStyle;

    private int iconColor;

    public DevicesStyle() {
    }

    public String getCreateTextStyle() {
        return createTextStyle;
    }

    public String getDescriptionTextStyle() {
        return descriptionTextStyle;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getMetafieldNameTextStyle() {
        return metafieldNameTextStyle;
    }

    public String getNameTextStyle() {
        return nameTextStyle;
    }

}
