/*
 * Holds styling for the widget box: icon, info and separator colors, three energy-level icon
 * colors, and text-style names for widget groups, energy balance and status, the add-energy
 * control and widget entries. The background comes from the inherited ScreenStyle methods, and
 * every value here is read-only through a getter.
 */
package cc.zenbefen.themes.styles;

public class WidgetBox extends ScreenStyle {

    private int iconColor;
    private int infoColor;

    /**
     * infoAlpha has no initializer and starts at 0, while separatorAlpha starts at 1, fully
     * opaque.
     */
    private float infoAlpha;
    private int separatorColor;
    private float separatorAlpha = 1.0f;

    /**
     * Text styles in this class are String names, as in the other style classes.
     */
    private String widgetGroupTextStyle;

    /**
     * Three separate icon colors for low, mid and normal energy; this class has no logic that
     * chooses between them.
     */
    private int widgetLowEnergyIconColor;
    private int widgetMidEnergyIconColor;
    private int widgetEnergyIconColor;

    private int addEnergyBackgroundColor;

    private String energyBalanceTextStyle;
    private String energyStatusTextStyle;
    private String addEnergyTextStyle;

    private String widgetNameTextStyle;
    private String widgetEnergyCostTextStyle;
    private String widgetInstalledTextStyle;

    public int getAddEnergyBackgroundColor() {
        return addEnergyBackgroundColor;
    }

    public String getAddEnergyTextStyle() {
        return addEnergyTextStyle;
    }

    public String getEnergyBalanceTextStyle() {
        return energyBalanceTextStyle;
    }

    public String getEnergyStatusTextStyle() {
        return energyStatusTextStyle;
    }

    public int getIconColor() {
        return iconColor;
    }

    public float getInfoAlpha() {
        return infoAlpha;
    }

    public int getInfoColor() {
        return infoColor;
    }

    public float getSeparatorAlpha() {
        return separatorAlpha;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public String getWidgetEnergyCostTextStyle() {
        return widgetEnergyCostTextStyle;
    }

    public int getWidgetEnergyIconColor() {
        return widgetEnergyIconColor;
    }

    public String getWidgetGroupTextStyle() {
        return widgetGroupTextStyle;
    }

    public String getWidgetInstalledTextStyle() {
        return widgetInstalledTextStyle;
    }

    public int getWidgetLowEnergyIconColor() {
        return widgetLowEnergyIconColor;
    }

    public int getWidgetMidEnergyIconColor() {
        return widgetMidEnergyIconColor;
    }

    public String getWidgetNameTextStyle() {
        return widgetNameTextStyle;
    }
}
