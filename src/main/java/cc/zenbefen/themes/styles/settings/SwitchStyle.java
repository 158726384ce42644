/*
 * Holds circle and stroke colors plus idle and active label text styles for the switch widget. All
 * four are read only through getters.
 */
package cc.zenbefen.themes.styles.settings;

public class SwitchStyle {

    public int getCircleColor() {
        return circleColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    private int circleColor;

    private int strokeColor;

    private String idleLabelTextStyle;

    private String activeLabelTextStyle;

    public String getActiveLabelTextStyle() {
        return activeLabelTextStyle;
    }

    public String getIdleLabelTextStyle() {
        return idleLabelTextStyle;
    }
}
