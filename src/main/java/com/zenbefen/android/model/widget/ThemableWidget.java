package com.zenbefen.android.model.widget;

import cc.zenbefen.themes.AppTheme;

/**
 * Widget that support passing AppTheme
 *
 */
public interface ThemableWidget {
    /**
     * Receives the AppTheme that the widget should apply.
     */
    void initTheme(AppTheme appTheme);
}
