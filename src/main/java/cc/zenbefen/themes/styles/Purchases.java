/*
 * Plain data holder for purchase-screen styling, with public fields and no logic. Gson's
 * SerializedName maps the capitalised JSON keys BuyButton, LowEnergyAlert and Battery onto the
 * nested objects.
 */
package cc.zenbefen.themes.styles;

import cc.zenbefen.themes.styles.settings.ButtonStyle;

import com.google.gson.annotations.SerializedName;

public class Purchases {

    public String adsTitleTextStyle;

    public String freePriceTextStyle;
    public String energyBalanceTextStyle;
    public String energyStatusTextStyle;
    public String choosePackTitleTextStyle;

    /**
     * ButtonStyleDetails comes from the settings-package ButtonStyle, not from the widgets-package
     * ButtonStyle used by WidgetBaseStyle.
     */
    @SerializedName("BuyButton")
    public ButtonStyle.ButtonStyleDetails buyButton;

    @SerializedName("LowEnergyAlert")
    public LowEnergyAlertStyle lowEnergyAlert;

    public static class LowEnergyAlertStyle {
        public String messageTextStyle;
        public String okTextStyle;
        public String cancelTextStyle;
        public int backgroundColor;
        public int batteryColor;
    }

    @SerializedName("Battery")
    public Battery battery;

}
