/*
 * Holds the colors, text-style names, alphas and drag-shadow settings for the project screen, on
 * top of the background inherited from ScreenStyle. Nearly every value is read-only through a
 * getter. The single writer is the package-private setActiveBackgroundColor. The AppTheme overload
 * of getActiveBackgroundColor is the one accessor that passes a value through the theme instead of
 * returning it raw.
 */
package cc.zenbefen.themes.styles;

import cc.zenbefen.themes.AppTheme;

import ee.c_2;

public class ProjectStyle extends ScreenStyle {

    private String errorTextStyle;
    private String messageTextStyle;
    private int messageBackgroundColor;
    private int loaderIndicatorColor;
    /**
     * Starts at 1, fully opaque, so an unset loader alpha keeps the indicator visible;
     * widgetDragShadowAlpha below has the same default.
     */
    private float loaderIndicatorAlpha = 1f;
    private int linkColor;
    private int headerDuplicateWidgetTintColor;
    private int headerDuplicateWidgetBackgroundColor;
    private int headerDeleteWidgetTintColor;
    private int headerDeleteWidgetBackgroundColor;
    private int activeBackgroundColor;

    /**
     * Tagged with "cell" rather than the field name; highlightCellResId below likewise carries the
     * shorter string "highlightCell".
     */
    @c_2("cell")
    private String cellResId;
    @c_2("highlightCell")
    private String highlightCellResId;

    private float widgetDragShadowAlpha = 1f;
    private int widgetDragShadowColor;
    private int widgetDragShadowRadius;

    /**
     * Defaults to true, so the badge flag stays on unless a false value is assigned.
     */
    private boolean deviceBadge = true;


    public int getActiveBackgroundColor() {
        return activeBackgroundColor;
    }

    public String getCellResId() {
        return cellResId;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public int getHeaderDeleteWidgetBackgroundColor() {
        return headerDeleteWidgetBackgroundColor;
    }

    public int getHeaderDeleteWidgetTintColor() {
        return headerDeleteWidgetTintColor;
    }

    public int getHeaderDuplicateWidgetBackgroundColor() {
        return headerDuplicateWidgetBackgroundColor;
    }

    public int getHeaderDuplicateWidgetTintColor() {
        return headerDuplicateWidgetTintColor;
    }

    public String getHighlightCellResId() {
        return highlightCellResId;
    }

    public int getLinkColor() {
        return linkColor;
    }

    public float getLoaderIndicatorAlpha() {
        return loaderIndicatorAlpha;
    }

    public int getLoaderIndicatorColor() {
        return loaderIndicatorColor;
    }

    public int getMessageBackgroundColor() {
        return messageBackgroundColor;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public float getWidgetDragShadowAlpha() {
        return widgetDragShadowAlpha;
    }

    public int getWidgetDragShadowColor() {
        return widgetDragShadowColor;
    }

    public int getWidgetDragShadowRadius() {
        return widgetDragShadowRadius;
    }

    public boolean isDeviceBadge() {
        return deviceBadge;
    }

    /**
     * Package-private and the only setter in this class, so only classes in
     * cc.zenbefen.themes.styles can change the active background color.
     */
    void setActiveBackgroundColor(int color) {
        this.activeBackgroundColor = color;
    }

    /**
     * Returns the stored value after passing it through appTheme.parseColor, whereas the
     * no-argument overload returns it unparsed.
     */
    public int getActiveBackgroundColor(AppTheme appTheme) {
        return appTheme.parseColor(activeBackgroundColor);
    }

}
