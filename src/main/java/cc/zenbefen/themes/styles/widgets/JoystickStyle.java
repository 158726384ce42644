/*
 * Holds joystick styling: a background fill and a background stroke, each with a color and a
 * separate float alpha, the background stroke width, and the color and width of the handle's
 * stroke.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class JoystickStyle extends WidgetStyle {

    private float backgroundAlpha;
    private int backgroundColor;
    /**
     * The stroke alpha is kept apart from the fill alpha, so the outline and the fill can have
     * different transparency.
     */
    private float backgroundStrokeAlpha;
    private int backgroundStrokeColor;
    private int backgroundStrokeWidth;
    private int handleStrokeColor;
    private int handleStrokeWidth;

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundStrokeAlpha() {
        return backgroundStrokeAlpha;
    }

    public int getBackgroundStrokeColor() {
        return backgroundStrokeColor;
    }

    public int getBackgroundStrokeWidth() {
        return backgroundStrokeWidth;
    }

    public int getHandleStrokeColor() {
        return handleStrokeColor;
    }

    public int getHandleStrokeWidth() {
        return handleStrokeWidth;
    }

}
