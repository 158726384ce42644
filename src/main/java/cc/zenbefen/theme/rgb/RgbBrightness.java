package cc.zenbefen.theme.rgb;

import android.graphics.Color;

/**
 * The colour a light shows at a brightness of 0..10000.
 */
final class RgbBrightness {
    private RgbBrightness() {
    }

    /** Scales the HSV value: 10000 keeps the colour, 5000 halves its value, 0 gives black. */
    static int dim(int color, int brightness) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= Math.max(0, Math.min(10000, brightness)) / 10000.0F;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
