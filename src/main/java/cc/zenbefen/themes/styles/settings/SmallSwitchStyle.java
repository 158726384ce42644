/*
 * Holds colors for a small switch: background, selected and thumb. The background and selected
 * states each have an alpha.
 */
package cc.zenbefen.themes.styles.settings;

@SuppressWarnings("WeakerAccess")
public class SmallSwitchStyle {

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public float getSelectedAlpha() {
        return selectedAlpha;
    }

    public int getThumbColor() {
        return thumbColor;
    }

    private int backgroundColor;
    /**
     * Both alphas start at 1.0 (opaque). The three colors start at 0.
     */
    private float backgroundAlpha = 1.0f;
    private int selectedColor;
    private float selectedAlpha = 1.0f;
    private int thumbColor;

}
