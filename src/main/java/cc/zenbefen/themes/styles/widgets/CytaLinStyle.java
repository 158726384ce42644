/*
 * Holds style values for a CytaLin widget: text-style names for the bottom label, the min/max
 * labels and the position readout, plus the position's background color, line color and shadow
 * name. No field is assigned here, so strings read as null and colors as 0 until they are filled
 * in.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class CytaLinStyle extends WidgetStyle {

    private String bottomLabelTextStyle;
    private String minMaxLabelTextStyle;
    private int positionBackgroundColor;
    private int positionLineColor;
    private String positionShadow;
    private String positionTextStyle;

    public String getBottomLabelTextStyle() {
        return bottomLabelTextStyle;
    }

    public String getMinMaxLabelTextStyle() {
        return minMaxLabelTextStyle;
    }

    public int getPositionBackgroundColor() {
        return positionBackgroundColor;
    }

    public int getPositionLineColor() {
        return positionLineColor;
    }

    public String getPositionShadow() {
        return positionShadow;
    }

    public String getPositionTextStyle() {
        return positionTextStyle;
    }

}
