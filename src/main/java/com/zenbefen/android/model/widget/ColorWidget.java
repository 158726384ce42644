/*
 * Defines the color operations shared by themable widgets: reading and setting an int color, and a
 * flag marking that color as the default.
 */
package com.zenbefen.android.model.widget;

import cc.zenbefen.themes.AppTheme;

public interface ColorWidget extends ThemableWidget {

    boolean isDefaultColor();

    @Override
    void initTheme(AppTheme theme);

    void setDefaultColor(boolean flag);

    void setColor(int newColor);

    int getColor();
}
