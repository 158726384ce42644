/*
 * Round color swatch button whose background drawable shows either a solid color or a palette
 * gradient. applyTheme builds a Palette from the theme and styles the outline. setColor then
 * recolors the ColorBackgroundDrawable or replaces it, depending on whether the old and new colors
 * are gradients. A linked TextColorButton, if present, receives each new color.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;

import palette.Palette;
import theming.ThemeAware;
import theming.ThemeManager;

public class ColorButton extends AppCompatImageView implements ThemeAware {

    private String themeName;

    /**
     * Optional partner button; linkTextButton also registers this button with it, so the link goes
     * both ways.
     */
    private TextColorButton textButton;

    private ColorBackgroundDrawable background;
    /**
     * -1 marks that no color has been set yet; setColor treats that case separately.
     */
    private int                     color = -1;
    private Palette palette;

    public ColorButton(Context context) {
        super(context);
        init(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void linkTextButton(TextColorButton textColorButton) {
        this.textButton = textColorButton;
        this.textButton.attachColorButton(this);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }

        themeName = appTheme.getName();
        // The palette is rebuilt for each theme; setColor uses it to resolve gradient colors.
        palette = new Palette(appTheme);
        background.setAppTheme(getContext(), appTheme);
    }

    /**
     * Must run before setColor: it creates the default drawable and palette and sets themeName,
     * which setColor uses to fetch the theme for new drawables.
     */
    public void init(Context context) {
        background = new ColorBackgroundDrawable();
        setBackground(background);
        ThemeManager themeManager = ThemeManager.getInstance();
        applyTheme(themeManager.getCurrentTheme());
    }

    public int getColor() {
        return color;
    }

    Palette getPalette() {
        return palette;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Switching to a gradient builds a new drawable from the palette's color array, and switching
     * from a gradient back to a solid color builds a fresh solid drawable. Solid-to-solid changes
     * recolor the existing drawable, and each new drawable gets its outline from the theme named
     * by themeName.
     */
    public void setColor(int newColor) {
        boolean oldIsGradient = Color.isGradient(color);
        boolean newIsGradient = Color.isGradient(newColor);

        // First assignment: only a gradient needs a new drawable, while a solid color reuses the
        // drawable made in init.
        if (color == -1) {
            if (newIsGradient) {
                int[] gradient = Color.getGradient(newColor, palette);
                background = new ColorBackgroundDrawable(gradient);
                background.setAppTheme(getContext(), ThemeManager.getInstance().getTheme(themeName));
                setBackground(background);
            } else {
                background.setColor(newColor);
            }
        } else if (newIsGradient) {
            int[] gradient = Color.getGradient(newColor, palette);
            background = new ColorBackgroundDrawable(gradient);
            background.setAppTheme(getContext(), ThemeManager.getInstance().getTheme(themeName));
            setBackground(background);
        } else if (oldIsGradient) {
            background = new ColorBackgroundDrawable();
            background.setAppTheme(getContext(), ThemeManager.getInstance().getTheme(themeName));
            background.setColor(newColor);
            setBackground(background);
        } else {
            background.setColor(newColor);
        }
        color = newColor;

        // If the new color equals the text button's text color, the text button is toggled first
        // and then given the new color.
        if (textButton != null) {
            if (newColor == textButton.getTextColor()) {
                textButton.toggleColor();
            }
            textButton.setColor(newColor);
        }
    }
}
