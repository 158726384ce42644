/*
 * A button detail that declares its own `cornerRadius` field, which hides the private one in
 * `ButtonStyleDetails`. It also adds a `selectedAlpha`.
 */
package cc.zenbefen.themes.styles.settings;

@SuppressWarnings("WeakerAccess")
public class FrequencyButton extends ButtonStyle.ButtonStyleDetails {

    /**
     * Returns this subclass's field, which starts at 0, not the parent's field that starts at
     * `NONE`.
     */
    @Override
    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public float getSelectedAlpha() {
        return selectedAlpha;
    }

    private int cornerRadius;

    private float selectedAlpha;

}
