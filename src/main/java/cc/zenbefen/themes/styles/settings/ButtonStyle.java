/*
 * Holds button styling that Gson reads from JSON through the `@SerializedName` keys. One
 * `ButtonStyleDetails` object covers each named button, and the selectable button uses a subclass
 * with extra fields. `NONE` (-1) is the starting value for the detail colors, widths and radii.
 * Any of those the JSON leaves out still reads -1, which lets callers tell them apart from an
 * explicit 0. The outer class also keeps shared `strokeWidth`, `cornerRadius`,
 * `cornerRadiusInPercent` and `selectedAlpha` values. The string constants are key names that
 * callers use elsewhere.
 */
package cc.zenbefen.themes.styles.settings;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class ButtonStyle {

    public static final String PRIMARY = "PrimaryButton";
    public static final String CRITICAL = "CriticalButton";
    public static final String NORMAL1 = "NormalButton";
    public static final String NORMAL2 = "NormalButton2";
    public static final String SECONDARY1 = "SecondaryButton1";
    public static final String SECONDARY2 = "SecondaryButton2";
    public static final String SECONDARY3 = "SecondaryButton3";
    public static final String TWITTER = "Twitter.Button";
    public static final String SELECTABLE = "SelectableButton";

    public static final int NONE = -1;

    /**
     * Per-button settings. Colors, stroke width and both corner radii start at `NONE`, and both
     * alphas start at 1.0. An object with nothing set therefore reports no color and no radius,
     * but full opacity.
     */
    public static class ButtonStyleDetails {

        public int getBackgroundColor() {
            return this.backgroundColor;
        }

        public float getBackgroundAlpha() {
            return this.backgroundAlpha;
        }

        public int getStrokeColor() {
            return this.strokeColor;
        }

        public int getStrokeWidth() {
            return this.strokeWidth;
        }

        public float getStrokeAlpha() {
            return this.strokeAlpha;
        }

        public int getCornerRadius() {
            return this.cornerRadius;
        }

        public String getLabelTextStyle() {
            return this.labelTextStyle;
        }

        public int getCornerRadiusInPercent() {
            return cornerRadiusInPercent;
        }

        private int backgroundColor = NONE;

        private float backgroundAlpha = 1.0f;

        private int strokeColor = NONE;

        private int strokeWidth = NONE;

        private float strokeAlpha = 1.0f;

        private int cornerRadius = NONE;

        private int cornerRadiusInPercent = NONE;

        private String labelTextStyle;

    }

    /**
     * Adds text styles for the normal and selected states, and a background for the unselected
     * state. The unselected color starts at `NONE` and its alpha at 1.0, the same as the inherited
     * fields.
     */
    public static class SelectableButtonStyleDetails extends ButtonStyleDetails {

        public String getNormalTextStyle() {
            return normalTextStyle;
        }

        public String getSelectedTextStyle() {
            return selectedTextStyle;
        }

        public int getUnselectedBackgroundColor() {
            return unselectedBackgroundColor;
        }

        public float getUnselectedBackgroundAlpha() {
            return unselectedBackgroundAlpha;
        }

        private String normalTextStyle;

        private String selectedTextStyle;

        private int unselectedBackgroundColor = NONE;

        private float unselectedBackgroundAlpha = 1.0f;

    }

    @SerializedName("PrimaryButton")
    public ButtonStyleDetails primaryButton;

    @SerializedName("CriticalButton")
    public ButtonStyleDetails criticalButton;

    @SerializedName("NormalButton")
    public ButtonStyleDetails normalButton;

    @SerializedName("NormalButton2")
    public ButtonStyleDetails normalButton2;

    @SerializedName("SecondaryButton1")
    public ButtonStyleDetails secondaryButton1;

    @SerializedName("SecondaryButton2")
    public ButtonStyleDetails secondaryButton2;

    @SerializedName("SecondaryButton3")
    public ButtonStyleDetails secondaryButton3;

    /**
     * Declared as the subclass so that the four extra selectable fields are read from the JSON
     * too. The other buttons use the base type and would not receive them.
     */
    @SerializedName("SelectableButton")
    public SelectableButtonStyleDetails selectableButton;

    /**
     * Unlike the per-button fields, `strokeWidth`, `cornerRadius` and `selectedAlpha` start at 0.
     * Only `cornerRadiusInPercent` starts at `NONE`.
     */
    private int strokeWidth;

    private int cornerRadius;

    private int cornerRadiusInPercent = NONE;

    private float selectedAlpha;

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }

    public float getSelectedAlpha() {
        return selectedAlpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * These keys contain dots and match none of the field names in this class.
     */
    public static final String ENERGY_OK = "EnergyTutorial.OkButton";

    public static final String ENERGY_BUY = "Purchases.BuyButton";

    public static final String LOGIN_RESET = "Login.ResetOkButton";

    public static final String LOGIN_ACTION = "Login.ActionButton";

    public static final String EVENTOR = "Eventor.Element";

    public static final String BILLING_STROKE = "Billing.Stroke";

    public static final String BILLING_PLUS = "Billing.Plus";

    public static final String BILLING_PRO = "Billing.Pro";

}
