/*
 * Theme color access for widgets that also carry HasThemeSettings.
 */
package cc.zenbefen.model.core.widget;

public interface ThemeColorWidget extends HasThemeSettings {
    ThemeColor getThemeColor();
    void setThemeColor(ThemeColor themeColor);
}
