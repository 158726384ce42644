/*
 * Colors an app bar from the theme's header background and gives it the header shadow as
 * elevation, re-applying only when the theme name changes. ThemedToolbar children lose their own
 * shadow when added. setShadowEnabled switches the bar's elevation on or off using the last
 * applied theme.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ShadowStyle;

import com.google.android.material.appbar.AppBarLayout;

import theming.ThemeAware;
import theming.ThemeManager;

public class ThemedAppBarLayout
        extends AppBarLayout
        implements ThemeAware {

    private String themeName;
    private boolean shadowEnabled = true;

    public ThemedAppBarLayout(Context context) {
        super(context);
        // Both constructors apply the current theme at once; shadowEnabled is already true here
        // because field initializers run before the constructor body.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    public ThemedAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (theme.isSame(themeName)) {
            return;
        }
        themeName = theme.getName();

        setBackgroundColor(theme.parseColor(theme.header.getBackgroundColor()));
        if (shadowEnabled) {
            applyShadow(theme);
        } else {
            setElevation(0);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Only the bar casts a shadow, so a ThemedToolbar child has its own turned off when added.
        if (child instanceof ThemedToolbar) {
            ((ThemedToolbar) child).setShadowEnabled(false);
        }
    }

    private void applyShadow(AppTheme theme) {
        ShadowStyle shadow = theme.getShadowStyle(theme.header.getShadow());
        // A theme without a matching shadow style leaves elevation and outline as they were.
        if (shadow != null) {
            setElevation(shadow.getElevation(getContext()));
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        if (this.shadowEnabled == shadowEnabled) {
            return;
        }

        this.shadowEnabled = shadowEnabled;
        if (shadowEnabled) {
            ThemeManager tm = ThemeManager.getInstance();
            // Before any theme has been applied, themeName is null, so the current theme is used.
            AppTheme theme = this.themeName == null ? tm.getCurrentTheme() : tm.getTheme(this.themeName);
            applyShadow(theme);
        } else {
            setElevation(0);
            setOutlineProvider(null);
        }
    }
}
