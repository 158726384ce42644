/*
 * Reports no palette as animating: isAnimating ignores its argument and returns false.
 */
package cc.zenbefen.theme.rgb;

public abstract class RgbAnimationUtils {

    public static boolean isAnimating(RgbPalette palette) {
        return false;
    }
}
