package cc.zenbefen.theme.rgb;

/**
 * A palette that shows a list of colours (an animation) rather than one picked hue.
 */
public interface MultiColorRgbPalette extends RgbPalette {

    void setColors(int[] colors);

    void setAlpha(int alpha);
}
