/*
 * Holds level-widget styling: a corner radius and a path color with a separate float alpha.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class LevelStyle extends WidgetStyle {

    private int cornerRadius;
    private float pathAlpha;
    private int pathColor;

    public int getCornerRadius() {
        return cornerRadius;
    }

    public float getPathAlpha() {
        return pathAlpha;
    }

    public int getPathColor() {
        return pathColor;
    }

}
