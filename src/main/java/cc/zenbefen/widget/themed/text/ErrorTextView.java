/*
 * Text view that styles itself with the theme's login error text style, applying the current theme
 * at construction and again whenever applyTheme gets a theme with a different name.
 */
package cc.zenbefen.widget.themed.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import theming.ThemeAware;
import theming.ThemeManager;

public class ErrorTextView extends ThemedTextView implements ThemeAware {

    private String themeName;

    public ErrorTextView(Context context) {
        super(context);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    public ErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The theme name is the cache key: a new theme object with the same name is ignored, and
        // two null names count as equal.
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        final TextStyle textStyle = theme.getTextStyle(theme.login.loginErrorTextStyle);
        applyTextStyle(theme, textStyle);
    }

    public String getThemeName() {
        return themeName;
    }
}
