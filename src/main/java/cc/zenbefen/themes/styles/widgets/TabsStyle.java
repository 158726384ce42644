/*
 * Tab styling values kept in public fields, with two helpers that build a new Palette from the
 * theme on every call.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.AppTheme;

import palette.Palette;

/**
 * The style for tabs
 */
public class TabsStyle {

    public int selectedColor;
    public float selectedAlpha = 1f;

    public int separatorColor;
    public float separatorAlpha = 1f;

    public int indicatorColor;

    public String tabItemTextStyle;
    public String shadow;

    public int settingsColor;

    /**
     * Colors the palette with the project's active background color after the theme parses it.
     */
    public Palette getBackgroundPalette(AppTheme theme) {
        Palette palette = new Palette(theme, false);
        palette.setColor(theme.parseColor(theme.projectStyle.getActiveBackgroundColor()));
        return palette;
    }

    /**
     * Uses the theme's light color when the theme is light and its dark color otherwise. This is
     * the opposite of what the color names suggest, so change it only together with the callers.
     */
    public Palette getTextPalette(AppTheme theme) {
        Palette textPalette = new Palette(theme, false);
        if (theme.isLight()) {
            textPalette.setColor(theme.getLightColor());
        } else {
            textPalette.setColor(theme.getDarkColor());
        }

        return textPalette;
    }

}
