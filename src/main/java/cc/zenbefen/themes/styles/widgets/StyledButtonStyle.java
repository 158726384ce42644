/*
 * Holds styled-button settings, with corner radius and stroke both defaulting to 2, plus a
 * text-style name.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public final class StyledButtonStyle extends WidgetStyle {

    private int cornersRadius = 2;
    private int stroke = 2;
    private String textStyle;

    public int getCornersRadius() {
        return cornersRadius;
    }

    public int getStroke() {
        return stroke;
    }

    public String getTextStyle() {
        return textStyle;
    }

}
