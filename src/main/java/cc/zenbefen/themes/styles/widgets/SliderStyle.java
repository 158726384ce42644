/*
 * Adds handle stroke settings and strip coloring to the shared slider style, with the handle
 * stroke color starting at the NON_COLOR marker rather than 0.
 */
package cc.zenbefen.themes.styles.widgets;

public class SliderStyle extends AbstractSliderStyle {

    /**
     * Hides the inherited AbstractSliderStyle.NON_COLOR, which has the same value, so both names
     * compare equal.
     */
    public static final int NON_COLOR = 0x80000000;

    /**
     * Starts at NON_COLOR, so callers can tell an unset stroke color apart from a color value of
     * 0.
     */
    private int handleStrokeColor = NON_COLOR;
    private int handleStrokeWidth;
    private int stripsColor;
    private boolean stripsStrictColor = false;

    public int getHandleStrokeColor() {
        return handleStrokeColor;
    }

    public int getHandleStrokeWidth() {
        return handleStrokeWidth;
    }

    public int getStripsColor() {
        return stripsColor;
    }

    public boolean isStripsStrictColor() {
        return stripsStrictColor;
    }

}
