/*
 * Extends `ScreenStyle` with the body's separator, label and prompt styling, plus three int
 * arrays: a palette and two gradients. The getters return the stored values as they are, including
 * the arrays themselves, so a caller that writes into a returned array changes this object. The
 * copying constructor makes a variant of an existing body with a different palette.
 */
package cc.zenbefen.themes.styles.settings;

import cc.zenbefen.themes.styles.ScreenStyle;

import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings("WeakerAccess")
public class Body extends ScreenStyle {

    public int[] getColdGradient() {
        return coldGradient;
    }

    public int[] getCustomizedPalette() {
        return customizedPalette;
    }

    public int getIllustrationsBackgroundColor() {
        return illustrationsBackgroundColor;
    }

    public String getLabelTextStyle() {
        return labelTextStyle;
    }

    public String getPromptTextStyle() {
        return promptTextStyle;
    }

    public float getSeparatorAlpha() {
        return separatorAlpha;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public int[] getWarmGradient() {
        return warmGradient;
    }

    private int illustrationsBackgroundColor;

    private int separatorColor;

    private float separatorAlpha;

    private String labelTextStyle;

    private String promptTextStyle;

    private int[] customizedPalette;

    private int[] warmGradient;

    private int[] coldGradient;

    public Body() {
    }

    /**
     * Of the parent's state, only `backgroundColor` is copied. The palette argument is stored as
     * the same array the caller passed, so later writes to it show through. Both gradients are
     * copied with `ArrayUtils.clone`, which returns null for a null source, so a source without
     * gradients yields a copy without them. A null source throws `NullPointerException`.
     */
    public Body(Body source, int[] customizedPalette) {
        super();
        this.backgroundColor = source.backgroundColor;
        this.illustrationsBackgroundColor = source.illustrationsBackgroundColor;
        this.separatorColor = source.separatorColor;
        this.separatorAlpha = source.separatorAlpha;
        this.labelTextStyle = source.labelTextStyle;
        this.promptTextStyle = source.promptTextStyle;
        this.customizedPalette = customizedPalette;
        this.warmGradient = ArrayUtils.clone(source.warmGradient);
        this.coldGradient = ArrayUtils.clone(source.coldGradient);
    }

}
