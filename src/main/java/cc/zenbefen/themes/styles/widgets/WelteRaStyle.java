/*
 * Holds dashboard-level styling: tile text styles, corner radius and offset, grid-element, offline
 * and button colors, a shadow name and an int color palette. Dark and light colors are stored as a
 * raw int plus an alpha. They are converted through AppTheme.parseColor on first use and cached in
 * darkColorValue and lightColorValue. Both palette getters build a fresh Palette from the theme
 * and the palette array, then add the resolved dark color and then the resolved light color to it.
 * The first call to a dark or light getter fixes its cached value, and later calls return that
 * value even when given another AppTheme.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.WidgetStyle;

import palette.Palette;

public class WelteRaStyle extends WidgetStyle {

    /**
     * Defaults to true, so padding is on unless the field is cleared.
     */
    private boolean dashboardPadding = true;
    private float darkAlpha = 1.0f;
    private int darkColor;
    /**
     * Caches for the parsed light and dark colors. A value of 0 means "not yet computed", so a
     * parsed result of exactly 0 is never kept and is recomputed on every call.
     */
    private int lightColorValue = 0;
    private int darkColorValue = 0;
    private float gridElementAlpha = 1.0f;
    private int gridElementColor;
    private int offlineColor;
    private float offlineAlpha = 1.0f;
    private int lightColor;
    private float lightAlpha = 1.0f;
    /**
     * Passed to each new Palette without being copied here, so every Palette built by the getters
     * receives the same array reference.
     */
    private int[] palette;
    private String shadow;
    private String templateTitleTextStyle;
    private String tileButtonState;
    /**
     * Tiles start with no corner rounding, and tilesOffset below starts at 1.
     */
    private int tileCornersRadius = 0;
    private String tileOfflineTextStyle;
    private int tileLabelBackgroundColor = 0xFFFFFFFF;
    private float tileLabelBackgroundAlpha;
    private String tileSuffixTextStyle;
    private String tileSortTextStyle;
    private String tileTitleTextStyle;
    private String tileValueTextStyle;
    private int tilesOffset = 1;
    private int actionLayoutColor;
    private int addDeviceButtonColor;
    private int buttonColor;

    public WelteRaStyle() {
    }

    public int getActionLayoutColor() {
        return actionLayoutColor;
    }

    public int getAddDeviceButtonColor() {
        return addDeviceButtonColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    /**
     * Builds a new Palette on every call. It resolves the dark and light colors first, which fills
     * their caches, and appends them in that order.
     */
    public Palette getContentPalette(AppTheme appTheme) {
        Palette palette = new Palette(appTheme, this.palette);
        palette.addColor(getDarkColor(appTheme));
        palette.addColor(getLightColor(appTheme));

        return palette;
    }

    /**
     * Parses darkColor with darkAlpha on the first call only. For example, if parseColor returns
     * 7, the value 7 is stored and returned on later calls without parsing again.
     */
    public int getDarkColor(AppTheme appTheme) {
        if (darkColorValue == 0) {
            darkColorValue = appTheme.parseColor(darkColor, darkAlpha);
        }
        return darkColorValue;
    }

    public float getGridElementAlpha() {
        return gridElementAlpha;
    }

    public int getGridElementColor() {
        return gridElementColor;
    }

    /**
     * Works like getDarkColor, but uses lightColor and lightAlpha with their own cache field.
     */
    public int getLightColor(AppTheme appTheme) {
        if (lightColorValue == 0) {
            lightColorValue = appTheme.parseColor(lightColor, lightAlpha);
        }
        return lightColorValue;
    }

    public float getOfflineAlpha() {
        return offlineAlpha;
    }

    public int getOfflineColor() {
        return offlineColor;
    }

    /**
     * Does the same steps as getContentPalette and returns an equal but separate Palette instance.
     */
    public Palette getPalette(AppTheme appTheme) {
        Palette palette = new Palette(appTheme, this.palette);
        palette.addColor(getDarkColor(appTheme));
        palette.addColor(getLightColor(appTheme));

        return palette;
    }

    public String getShadow() {
        return shadow;
    }

    public String getTemplateTitleTextStyle() {
        return templateTitleTextStyle;
    }

    public String getTileButtonState() {
        return tileButtonState;
    }

    public int getTileCornersRadius() {
        return tileCornersRadius;
    }

    public String getTileOfflineTextStyle() {
        return tileOfflineTextStyle;
    }

    public String getTileSortTextStyle() {
        return tileSortTextStyle;
    }

    public String getTileSuffixTextStyle() {
        return tileSuffixTextStyle;
    }

    public String getTileTitleTextStyle() {
        return tileTitleTextStyle;
    }

    public String getTileValueTextStyle() {
        return tileValueTextStyle;
    }

    public int getTilesOffset() {
        return tilesOffset;
    }

    /**
     * Reports the dashboardPadding flag, which is true unless it has been set otherwise.
     */
    public boolean isDashboardPadding() {
        return dashboardPadding;
    }

}
