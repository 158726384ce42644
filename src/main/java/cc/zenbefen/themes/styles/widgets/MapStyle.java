/*
 * Holds map styling: the marker color and the color of the user-location indicator.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class MapStyle extends WidgetStyle {

    private int markerColor;
    private int userLocationColor;

    public int getMarkerColor() {
        return markerColor;
    }

    public int getUserLocationColor() {
        return userLocationColor;
    }

}
